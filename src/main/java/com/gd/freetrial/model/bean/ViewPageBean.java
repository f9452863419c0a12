package com.gd.freetrial.model.bean;

/**
 * 轮播图的一页。data is what a tap opens (a product id or a web address, by type).
 */
public class ViewPageBean {

    private int type;
    private String picture;
    private String data;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
