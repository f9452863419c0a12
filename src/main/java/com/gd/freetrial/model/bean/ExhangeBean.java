/*
 * Holds one exchange item as four String fields named after the keys in the class comment, with
 * plain getters and setters. Only the implicit no-argument constructor exists, so each field is
 * null until its setter runs.
 */
package com.gd.freetrial.model.bean;

public class ExhangeBean {
    /**
     * ex_id : string
     * picture : string
     * exchange_str : string
     * need_score : string
     */

    private String ex_id;
    private String picture;
    private String exchange_str;
    private String need_score;

    public String getEx_id() {
        return ex_id;
    }

    public void setEx_id(String ex_id) {
        this.ex_id = ex_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getExchange_str() {
        return exchange_str;
    }

    public void setExchange_str(String exchange_str) {
        this.exchange_str = exchange_str;
    }

    public String getNeed_score() {
        return need_score;
    }

    public void setNeed_score(String need_score) {
        this.need_score = need_score;
    }
}
