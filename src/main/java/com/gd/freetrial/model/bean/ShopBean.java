/*
 * Carries one cart line plus the totals of its type group, built by a single fourteen-argument
 * constructor. The group totals, the line's own totals, quantity, count and the pick flag can
 * change afterwards, while type, the names, bill_id and the thumbnail stay fixed.
 */
package com.gd.freetrial.model.bean;

/**
 * 购物车里的一个订单项，连同它所在分组（type）的合计。
 * The underscored fees are the group's totals, the plain ones this bill's. parentbox is whether
 * the bill is picked; it is public because the cart reads and writes it directly.
 */
public class ShopBean {

    private int type;
    private String type_name;
    /**
     * Each bean holds its own copy of the group totals, so updating one bean's group total leaves
     * other beans of the same type untouched; keeping them equal is up to the caller.
     */
    private int origin_total_fee_;
    private int total_fee_;
    /**
     * Direct access to the field and calls to setParentbox or isParentbox reach the same value.
     */
    public boolean parentbox;
    private int origin_total_fee;
    private int total_fee;
    private String size_name;
    private String color_name;
    /**
     * quantity is an int and count is a string; the bean does not keep the two related.
     */
    private int quantity;
    private String product_name;
    private String bill_id;
    private String count;
    private String thumbnail;

    /**
     * Arguments must come in field order. origin_total_fee_, total_fee_, origin_total_fee and
     * total_fee are all ints, so swapping two of them still compiles and silently mixes group
     * totals with line totals.
     */
    public ShopBean(int type, String type_name, int origin_total_fee_, int total_fee_, boolean parentbox, int origin_total_fee, int total_fee, String size_name, String color_name, int quantity, String product_name, String bill_id, String count, String thumbnail) {
        this.type = type;
        this.type_name = type_name;
        this.origin_total_fee_ = origin_total_fee_;
        this.total_fee_ = total_fee_;
        this.parentbox = parentbox;
        this.origin_total_fee = origin_total_fee;
        this.total_fee = total_fee;
        this.size_name = size_name;
        this.color_name = color_name;
        this.quantity = quantity;
        this.product_name = product_name;
        this.bill_id = bill_id;
        this.count = count;
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setOrigin_total_fee_(int origin_total_fee_) {
        this.origin_total_fee_ = origin_total_fee_;
    }

    public int getTotal_fee_() {
        return total_fee_;
    }

    public void setTotal_fee_(int total_fee_) {
        this.total_fee_ = total_fee_;
    }

    public boolean isParentbox() {
        return parentbox;
    }

    public void setParentbox(boolean parentbox) {
        this.parentbox = parentbox;
    }

    public int getOrigin_total_fee() {
        return origin_total_fee;
    }

    public void setOrigin_total_fee(int origin_total_fee) {
        this.origin_total_fee = origin_total_fee;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getSize_name() {
        return size_name;
    }

    public String getColor_name() {
        return color_name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
