/*
 * Holds one colour option of a product: picture and thumbnail strings, a name, an id, and its
 * sizes as an org.json JSONArray. All five values come through the constructor, and setters can
 * replace them afterwards.
 */
package com.gd.freetrial.model.bean;

import org.json.JSONArray;

public class ProductColorAndSizeBean {
    /**
     * color_intro_pic : string
     * thumbnail : string
     * color_name : string
     * size_list : [null]
     * color_id : string
     */

    private String color_intro_pic;
    private String thumbnail;
    private String color_name;
    /**
     * The class comment gives only an array here; the element type is left to whoever reads the
     * JSONArray.
     */
    private JSONArray size_list;
    private String color_id;

    public ProductColorAndSizeBean(String color_intro_pic, String thumbnail, String color_name, JSONArray size_list, String color_id) {
        this.color_intro_pic = color_intro_pic;
        this.thumbnail = thumbnail;
        this.color_name = color_name;
        // Stores the caller's array reference, so later changes to that JSONArray show through
        // getSize_list.
        this.size_list = size_list;
        this.color_id = color_id;
    }

    public String getColor_intro_pic() {
        return color_intro_pic;
    }

    public void setColor_intro_pic(String color_intro_pic) {
        this.color_intro_pic = color_intro_pic;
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

    /**
     * Returns the stored array itself, so a caller that modifies it changes this bean's data.
     */
    public JSONArray getSize_list() {
        return size_list;
    }

    public void setSize_list(JSONArray size_list) {
        this.size_list = size_list;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }
}
