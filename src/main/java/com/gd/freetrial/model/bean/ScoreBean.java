/*
 * One score entry filled through setters: time, channel and id stay strings, while score is an int
 * that defaults to 0.
 */
package com.gd.freetrial.model.bean;

/**
 * 积分明细的一行：日期、来源、id 和积分。
 */
public class ScoreBean {

    private String time;
    private String channel;
    private String id;
    /**
     * May hold any sign; nothing here limits it to positive values.
     */
    private int score;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
