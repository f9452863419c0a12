/*
 * Carries one bill's details as plain fields with getters and setters. Nothing is parsed, computed
 * or checked, so each value stays exactly as set, and a field never set keeps Java's default: null
 * for the strings, 0 for send and type.
 */
package com.gd.freetrial.model.bean;

/**
 * 订单详情：the bill's values and its delivery (to, address, phone, fee, logis_url).
 * Money and counts are kept as strings; send and type are ints.
 */
public class BillDetailBean {

    private String bid;
    private String picture;
    private String color;
    /**
     * Kept as the text received; no date type or format is applied here.
     */
    private String bill_time;
    private String size;
    /**
     * A string code, while send and type are ints, so compare it with equals, not ==.
     */
    private String pay_type;
    private String send_status;
    private String type_name;
    /**
     * An int flag set alongside the text send_status; the bean never keeps the two in step, so
     * setting one leaves the other unchanged.
     */
    private int send;
    private String note;
    /**
     * Money stays text, so any sum or comparison must parse it first, and the caller must handle a
     * null or non-numeric value.
     */
    private String total_fee;
    private int type;
    /**
     * Also text, so a count such as "2" must be parsed before any arithmetic.
     */
    private String quantity;
    /**
     * to, address and phone are independent strings; nothing here checks their format or whether
     * they are present.
     */
    private String to;
    private String address;
    /**
     * A fee kept as text and separate from total_fee; nothing here adds one to the other.
     */
    private String fee;
    private String logis_url;
    private String phone;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBill_time() {
        return bill_time;
    }

    public void setBill_time(String bill_time) {
        this.bill_time = bill_time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLogis_url() {
        return logis_url;
    }

    public void setLogis_url(String logis_url) {
        this.logis_url = logis_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
