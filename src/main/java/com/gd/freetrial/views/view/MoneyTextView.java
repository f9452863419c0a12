/*
 * A TextView subclass with no behavior of its own and only the XML inflation constructor.
 */
package com.gd.freetrial.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示价格的TextView，文字由调用方拼好后setText。
 */
public class MoneyTextView extends TextView {

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
