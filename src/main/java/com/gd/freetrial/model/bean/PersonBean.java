/*
 * An immutable product entry: all seven values arrive through the constructor and stay fixed,
 * since the class has no setters, and they are read back only through the getters.
 */
package com.gd.freetrial.model.bean;

/**
 * 分类下的商品（或分类本身：then pid holds the cid and product_name the name).
 * Prices are kept as the strings the server sent.
 */
public class PersonBean {

    private String pid;
    private String product_name;
    private String product_price;
    private String origin_price;
    /**
     * Unlike the string fields, type is an int, so it compares with ==.
     */
    private int type;
    private String type_name;
    /**
     * Holds whatever string the constructor received; nothing here checks or loads it.
     */
    private String picture;

    public PersonBean(String pid, String product_name, String product_price, String origin_price, int type, String type_name, String picture) {
        this.pid = pid;
        this.product_name = product_name;
        this.product_price = product_price;
        this.origin_price = origin_price;
        this.type = type;
        this.type_name = type_name;
        this.picture = picture;
    }

    public String getPid() {
        return pid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public int getType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }
}
