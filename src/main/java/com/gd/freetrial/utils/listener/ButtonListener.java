/*
 * Handles the plus and minus buttons for one goods row: a click changes the number stored on the
 * GoodsBean at the given position and shows the new number in the row's EditText. The bean inside
 * the shared list is updated in place, so any holder of that list sees the new count.
 */
package com.gd.freetrial.utils.listener;

import android.view.View;
import android.widget.EditText;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.GoodsBean;

import java.util.List;

/**
 *
 * 控制商品数目的加减
 *
 *
 */

public class ButtonListener implements View.OnClickListener{

    private int position;
    private EditText et;
    private List<GoodsBean> list;

    public ButtonListener(List<GoodsBean> productDataBeans, int position,
                          EditText et) {
        super();
        this.position = position;
        this.et = et;
        this.list = productDataBeans;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than btn_add and btn_reduce fall through and change nothing.
        switch (v.getId()) {
            case R.id.btn_add:
                int currentCount = addNum(position);
                et.setText(currentCount + "");
                break;
            case R.id.btn_reduce:
                int reducedCount = cutNum(position);
                et.setText(reducedCount + "");
                break;
        }
    }

    public int addNum(int position) {
        //更新对应位置上的商品商品数量
        GoodsBean bean = list.get(position);
        int num = bean.getNumber();
        num += 1;
        //写入修改后的单个商品总数
        bean.setNumber(num);
        return num;
    }

    public int cutNum(int position) {
        //减少对应位置上的商品商品数量
        GoodsBean bean = list.get(position);
        int num = bean.getNumber();
        // The count never drops below 1: 3 becomes 2, while 1 stays 1 and is written back
        // unchanged.
        if (num > 1) {
            num -= 1;
        }
        bean.setNumber(num);
        return num;
    }



}
