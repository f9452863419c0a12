/*
 * Shows the product tour layout and closes itself when the start button is tapped, reporting the
 * page to MobclickAgent under its own page name.
 */
package com.gd.freetrial.views.activity.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 产品导览：新版本第一次启动时由 Main 打开，用户点按钮关闭后回到下面的 Main
 */
@ContentView(R.layout.product_tour_activity)
public class ProductTourActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "ProductTourActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        // Looked up after ViewInjectUtils.inject, the same order every activity in this package
        // uses before touching views.
        findViewById(R.id.btn_tour_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tour_start://开始使用
                // Finishing removes only this activity; the back key also closes it, since nothing
                // here overrides it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
