/*
 * Describes one payment option as a tree node: id and pId place it under its parent and label
 * names it, while logo and pay_type are carried alongside as plain values.
 */
package com.gd.freetrial.model.bean;

import com.gd.freetrial.utils.annotation.TreeNodeId;
import com.gd.freetrial.utils.annotation.TreeNodeLabel;
import com.gd.freetrial.utils.annotation.TreeNodePid;

/**
 * 支付方式树的一个节点。The tree adapter finds id, pId and label by their annotations; bool is
 * whether this pay type is the chosen one.
 */
public class PayTypeBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String label;
    /**
     * Defaults to false, so a newly built node counts as not chosen until setBool(true) is called.
     */
    private boolean bool;
    private String logo;
    private int pay_type;

    public void setId(int id) {
        this.id = id;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    /**
     * Spelled setLable; it is the only way to set label from outside the class.
     */
    public void setLable(String label) {
        this.label = label;
    }

    public boolean isBool() {
        return bool;
    }

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
