/*
 * Holds one exchange record: account, type, money and time as Strings, need_score as an int, and
 * an is_send String. It is built through the implicit no-argument constructor and filled by
 * setters, so the String fields start null and need_score starts at 0.
 */
package com.gd.freetrial.model.bean;

public class ExhangeRecordBean {
    /**
     * exchange_account : string
     * exchange_type : string
     * exchange_money : string
     * time : string
     * need_score : number
     */

    private String exchange_account;
    private String exchange_type;
    private String exchange_money;
    private String time;
    /**
     * An int here, while ExhangeBean keeps need_score as a String.
     */
    private int need_score;


    /**
     * Not among the keys listed in the class comment; kept as a String.
     */
    private String is_send;

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getExchange_account() {
        return exchange_account;
    }

    public void setExchange_account(String exchange_account) {
        this.exchange_account = exchange_account;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public void setExchange_type(String exchange_type) {
        this.exchange_type = exchange_type;
    }

    public String getExchange_money() {
        return exchange_money;
    }

    public void setExchange_money(String exchange_money) {
        this.exchange_money = exchange_money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNeed_score() {
        return need_score;
    }

    public void setNeed_score(int need_score) {
        this.need_score = need_score;
    }
}
