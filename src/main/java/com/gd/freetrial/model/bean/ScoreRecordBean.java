/*
 * One purchase record, made of a buyer name, a time string and a list of per-commission maps.
 */
package com.gd.freetrial.model.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 商品详情页的一条购买记录。list holds one map per commission, with the keys username and score.
 */
public class ScoreRecordBean {

    private String username;
    private String time;
    /**
     * Null until setList runs; getList returns the very list that setList received, so changes
     * made through either reference are shared.
     */
    private List<HashMap<String, String>> list;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }
}
