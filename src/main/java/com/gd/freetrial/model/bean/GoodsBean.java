/*
 * Records one picked product with its color, size, prices and count. Every value is fixed by the
 * constructor except number, which alone has a getter and setter.
 */
package com.gd.freetrial.model.bean;

/**
 * 商品详情页所选的一件商品：颜色、尺码和数量。number is the count that the quantity box
 * and its +/- buttons change.
 */
public class GoodsBean {

    private String pid;
    private String color_id;
    private String size_id;
    private int product_price;
    private int origin_price;
    private boolean is_pick;
    private int number;

    public GoodsBean(String pid, String color_id, String size_id, int product_price, int origin_price, boolean is_pick, int number) {
        this.pid = pid;
        this.color_id = color_id;
        this.size_id = size_id;
        this.product_price = product_price;
        this.origin_price = origin_price;
        this.is_pick = is_pick;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Takes any int as given, zero or negative included; the bean applies no limit.
     */
    public void setNumber(int number) {
        this.number = number;
    }
}
