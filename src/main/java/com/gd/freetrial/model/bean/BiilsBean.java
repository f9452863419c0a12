/*
 * Holds one bill record in plain fields named after the keys listed in the class comment, plus
 * total_fee. Values come in through the nine-argument constructor or the setters and are read back
 * unchanged through the getters. Apart from type, which is an int, every field is a String, so
 * numeric-looking values such as quantity stay text.
 */
package com.gd.freetrial.model.bean;

public class BiilsBean {
    /**
     * picture : string
     * type : number
     * send_status : string
     * bid : string
     * type_name : string
     * bill_time : string
     * pay_type : string
     * quantity : string
     */

    private String picture;
    /**
     * Declared int, matching the number kind the class comment gives for type.
     */
    private int type;
    private String send_status;
    private String bid;
    private String type_name;
    private String bill_time;
    private String pay_type;
    private String quantity;
    /**
     * Not among the keys in the class comment; the constructor's last argument fills it.
     */
    private String total_fee;


    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    /**
     * Arguments are assigned in field order with no null or format checks. There is no no-argument
     * constructor, so callers must pass all nine values.
     */
    public BiilsBean(String picture, int type, String send_status, String bid, String type_name, String bill_time, String pay_type, String quantity, String total_fee) {
        this.picture = picture;
        this.type = type;
        this.send_status = send_status;
        this.bid = bid;
        this.type_name = type_name;
        this.bill_time = bill_time;
        this.pay_type = pay_type;
        this.quantity = quantity;
        this.total_fee = total_fee;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSend_status() {
        return send_status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBill_time() {
        return bill_time;
    }

    public void setBill_time(String bill_time) {
        this.bill_time = bill_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

}
