/*
 * Holds four int counters, s_quantity, s_score, d_quantity and d_score, named after the keys in
 * the class comment. It has only the implicit constructor, so each counter is 0 until its setter
 * runs.
 */
package com.gd.freetrial.model.bean;

public class ScoreTopBean {

    /**
     * s_quantity : number
     * d_score : number
     * d_quantity : number
     * s_score : number
     */

    private int s_quantity;
    private int d_score;
    private int d_quantity;
    private int s_score;

    public int getS_quantity() {
        return s_quantity;
    }

    public void setS_quantity(int s_quantity) {
        this.s_quantity = s_quantity;
    }

    public int getD_score() {
        return d_score;
    }

    public void setD_score(int d_score) {
        this.d_score = d_score;
    }

    public int getD_quantity() {
        return d_quantity;
    }

    public void setD_quantity(int d_quantity) {
        this.d_quantity = d_quantity;
    }

    public int getS_score() {
        return s_score;
    }

    public void setS_score(int s_score) {
        this.s_score = s_score;
    }
}
