/*
 * Gives subclasses a full-width dialog pinned to the bottom of the screen with its own window
 * animation. onCreate inflates the subclass layout, passes the root view to configView, and only
 * then sizes and positions the window.
 */
package com.gd.freetrial.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gd.freetrial.R;

/**
 * 从屏幕底部升起的对话框。子类在getLayoutRes给出布局，在configView里取控件、填数据；
 * 两者都在第一次show时（onCreate）调用，所以子类构造方法里设的字段此时已经可用。
 * goneWindowDim为true时背后不变暗。
 */
public abstract class BaseBottomAnimDialog extends Dialog {

    private Activity mActivity;
    private boolean goneWindowDim;

    public BaseBottomAnimDialog(Activity context, boolean goneWindowDim) {
        super(context, R.style.BaseBottomAnimDialog);
        this.mActivity = context;
        this.goneWindowDim = goneWindowDim;
    }

    public abstract int getLayoutRes();

    public abstract void configView(View rootView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // the window size set below decides the width instead.
        View rootView = LayoutInflater.from(mActivity).inflate(getLayoutRes(), null);
        setContentView(rootView);
        configView(rootView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrap-content height makes the dialog span the screen and grow only as
        // tall as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BaseBottomAnimDialogAnim);
        // Removes the darkening of the screen behind the dialog window.
        if (goneWindowDim) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
