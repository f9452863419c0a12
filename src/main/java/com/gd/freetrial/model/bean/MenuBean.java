/*
 * An immutable pair of a category number and its display name, set once in the constructor and
 * only read afterwards.
 */
package com.gd.freetrial.model.bean;

/**
 * 全部商品左侧菜单的一个分类。
 */
public class MenuBean {

    private int type;
    private String type_name;

    public MenuBean(int type, String type_name) {
        this.type = type;
        this.type_name = type_name;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }
}
