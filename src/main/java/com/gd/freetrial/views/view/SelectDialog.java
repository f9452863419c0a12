/*
 * A Dialog using the caller's theme whose content, the select_dialog layout, is set in onCreate,
 * so it is inflated when the dialog is first created, not in the constructor.
 */
package com.gd.freetrial.views.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.gd.freetrial.R;

/**
 * 等待对话框：请求发出时show，结果回来后dismiss。theme由调用方给出（R.style.dialog）。
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog);
    }
}
