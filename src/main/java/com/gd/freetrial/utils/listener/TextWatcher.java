/*
 * Copies the number typed into a quantity box into the GoodsBean at a fixed position of the
 * caller's list. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.gd.freetrial.utils.listener;

import android.text.Editable;
import android.widget.EditText;

import com.gd.freetrial.model.bean.GoodsBean;
import com.gd.freetrial.utils.StringUtils;

import java.util.List;

/**
 *
 * 输入商品数目：把数量框里输入的数写回对应位置的商品，和 ButtonListener 的加减一样
 *
 */
public class TextWatcher implements android.text.TextWatcher {

    /**
     * Index into list, fixed at construction; list is the caller's own list, so setNumber changes
     * the beans the caller holds.
     */
    private int position;
    private List<GoodsBean> list;

    public TextWatcher(List<GoodsBean> productDataBeans, int position,
                       EditText et) {
        super();
        this.position = position;
        this.list = productDataBeans;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * An emptied box (while the user retypes) leaves the stored count as it was.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Non-empty text goes to Integer.parseInt, which throws NumberFormatException for anything
        // that is not a valid int, such as "-" alone or a value above 2147483647.
        if (!StringUtils.isEmpty(text)) {
            //写入修改后的单个商品总数
            list.get(position).setNumber(Integer.parseInt(text));
        }
    }
}
