/*
 * Holds one list product through paired setters and getters. Unset strings stay null and unset
 * numbers stay 0, so a product read before it is filled has a zero price and zero sold.
 */
package com.gd.freetrial.model.bean;

/**
 * 首页商品列表的一件商品。
 */
public class ProductBean {

    private String pid;
    private String name;
    private String picture;
    private int type;
    /**
     * Prices are ints here, unlike the string prices in PersonBean, so they can be compared or
     * subtracted directly without parsing.
     */
    private int product_price;
    private int origin_price;
    /**
     * The count sold, an int that defaults to 0 when never set.
     */
    private int sell_num;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public int getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(int origin_price) {
        this.origin_price = origin_price;
    }

    public int getSell_num() {
        return sell_num;
    }

    public void setSell_num(int sell_num) {
        this.sell_num = sell_num;
    }
}
