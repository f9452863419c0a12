/*
 * Holds one user's account values as fifteen strings with setters. Nothing is parsed or validated,
 * so an unset value reads as null rather than 0, and any count or score must be parsed before
 * arithmetic.
 */
package com.gd.freetrial.model.bean;

/**
 * 用户信息：the user page fills it from the server, the local user table from its six columns.
 * Scores and order counts are kept as the strings shown.
 */
public class UserBean {

    private String uid;
    private String username;
    /**
     * password, sc_num and hot_line have setters but no getters, so outside code can store them
     * but cannot read them back through this class.
     */
    private String password;
    /**
     * Money as text; a null or non-numeric value must be handled before any sum or comparison.
     */
    private String money;
    private String sc_num;
    private String hot_line;
    private String head_pic;
    /**
     * The three score strings are independent; no total across them is kept here.
     */
    private String haoping_score;
    private String sign_score;
    private String invite_score;
    private String yundou;
    /**
     * The four order counts are separate strings, each null until set, so summing them takes four
     * parses.
     */
    private String not_show;
    private String not_send;
    private String is_send;
    private String not_pay;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSc_num(String sc_num) {
        this.sc_num = sc_num;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getHaoping_score() {
        return haoping_score;
    }

    public void setHaoping_score(String haoping_score) {
        this.haoping_score = haoping_score;
    }

    public String getSign_score() {
        return sign_score;
    }

    public void setSign_score(String sign_score) {
        this.sign_score = sign_score;
    }

    public String getInvite_score() {
        return invite_score;
    }

    public void setInvite_score(String invite_score) {
        this.invite_score = invite_score;
    }

    public String getYundou() {
        return yundou;
    }

    public void setYundou(String yundou) {
        this.yundou = yundou;
    }

    public String getNot_show() {
        return not_show;
    }

    public void setNot_show(String not_show) {
        this.not_show = not_show;
    }

    public String getNot_send() {
        return not_send;
    }

    public void setNot_send(String not_send) {
        this.not_send = not_send;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getNot_pay() {
        return not_pay;
    }

    public void setNot_pay(String not_pay) {
        this.not_pay = not_pay;
    }
}
