/*
 * Adds a single BillsFragment into bills_container and reports session resume and pause to
 * MobclickAgent, leaving page tracking to the fragment.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.views.fragmet.BillsFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的订单：承载 BillsFragment。订单状态由 extra "code" 给出（"" 全部，"0" 未发货，"1" 已发货，"3" 未评价），
 * BillsFragment 自己从本界面的 intent 读取，并画出自己的标题栏。
 */
@ContentView(R.layout.bills_activity)
public class BillsAvtivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        // After recreation the FragmentManager restores the fragment it already holds, so adding
        // again would stack a second BillsFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bills_container, new BillsFragment())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面统计由 BillsFragment 负责
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session is closed when the screen leaves
        // the foreground.
        MobclickAgent.onPause(this);
    }
}
