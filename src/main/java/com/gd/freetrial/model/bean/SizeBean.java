/*
 * An immutable id and name pair for one size, both fixed by the constructor and read through
 * getters.
 */
package com.gd.freetrial.model.bean;

/**
 * 商品的一个尺码。
 */
public class SizeBean {

    private String size_id;
    private String size_name;

    public SizeBean(String size_id, String size_name) {
        this.size_id = size_id;
        this.size_name = size_name;
    }

    public String getSize_id() {
        return size_id;
    }

    public String getSize_name() {
        return size_name;
    }
}
