/*
 * Holds one trial product through paired setters and getters, with the trial end kept as a long
 * and the remaining count as an int.
 */
package com.gd.freetrial.model.bean;

/**
 * 首页的试用商品。ft_end_time is the end of the trial, the same for every item of one page.
 */
public class TrialProductBean {

    private String pid;
    private String name;
    private String picture;
    /**
     * Defaults to 0 when never set, which reads the same as none left.
     */
    private int leave_num;
    private int type;
    /**
     * A long, so values above the int maximum of 2147483647 survive; narrowing this to an int
     * would corrupt them.
     */
    private long ft_end_time;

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

    public int getLeave_num() {
        return leave_num;
    }

    public void setLeave_num(int leave_num) {
        this.leave_num = leave_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFt_end_time() {
        return ft_end_time;
    }

    public void setFt_end_time(long ft_end_time) {
        this.ft_end_time = ft_end_time;
    }
}
