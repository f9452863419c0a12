/*
 * Holds a product's summary: id, name, type code and type name, price, original price and sales
 * count. It also keeps return and guarantee rules as org.json JSONArrays. Every value is passed to
 * the nine-argument constructor, and getters and setters then read or replace single fields.
 */
package com.gd.freetrial.model.bean;

import org.json.JSONArray;

public class ProductDataBean {
    /**
     * product_price : number
     * sell_num : number
     * type : number
     * type_name : string
     * origin_price : number
     * product_name : string
     * ret_rule_list : [null]
     * guarantee_rule : [null]
     */

    private String pid;
    /**
     * An int, like origin_price, so only whole-number prices fit.
     */
    private int product_price;
    private int sell_num;
    private int type;
    private String type_name;
    private String product_name;
    private int origin_price;

    private JSONArray ret_rule_list;

    private JSONArray guarantee_rule;

    /**
     * Arguments follow the field declaration order, not the key order of the class comment, so
     * origin_price is the seventh argument, after product_name.
     */
    public ProductDataBean(String pid, int product_price, int sell_num, int type, String type_name, String product_name, int origin_price, JSONArray ret_rule_list, JSONArray guarantee_rule) {
        this.pid = pid;
        this.product_price = product_price;
        this.sell_num = sell_num;
        this.type = type;
        this.type_name = type_name;
        this.product_name = product_name;
        this.origin_price = origin_price;
        // Both arrays are stored as the references passed in, so changes a caller makes to them
        // later show through the getters.
        this.ret_rule_list = ret_rule_list;
        this.guarantee_rule = guarantee_rule;
    }

    public int getProduct_price() {
        return product_price;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public int getSell_num() {
        return sell_num;
    }

    public void setSell_num(int sell_num) {
        this.sell_num = sell_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(int origin_price) {
        this.origin_price = origin_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public JSONArray getRet_rule_list() {
        return ret_rule_list;
    }

    public void setRet_rule_list(JSONArray ret_rule_list) {
        this.ret_rule_list = ret_rule_list;
    }

    public JSONArray getGuarantee_rule() {
        return guarantee_rule;
    }

    public void setGuarantee_rule(JSONArray guarantee_rule) {
        this.guarantee_rule = guarantee_rule;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
