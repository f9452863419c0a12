/*
 * Holds one order line as twelve string fields filled through setters. Nothing is converted or
 * validated, so an unset field stays null, and whoever reads a number from it must parse it.
 */
package com.gd.freetrial.model.bean;

/**
 * 确认订单页的一个订单项；every value is kept as the string the server sent.
 */
public class OrderBean {

    private String bid;
    private String product_name;
    private String pid;
    private String thumbnail;
    private String color_name;
    private String size_name;
    /**
     * Quantity as text; parse it before doing arithmetic, and expect null if it was never set.
     */
    private String quantity;
    /**
     * total_fee and origin_total_fee are separate strings; nothing here derives one from the other
     * or checks that they agree.
     */
    private String total_fee;
    private String origin_total_fee;
    /**
     * A string here, though other beans keep type as an int, so matching it against a number needs
     * a parse or a string comparison with equals.
     */
    private String type;
    private String type_name;
    private String note;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setOrigin_total_fee(String origin_total_fee) {
        this.origin_total_fee = origin_total_fee;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
