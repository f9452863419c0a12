/*
 * Hosts the login and registration fragments in a ViewPager, with two custom tabs that each pair
 * an icon and a label. The intent's "code" extra picks the starting page. Tab taps move the pager,
 * and page changes recolour the tabs through changeViewState. A broadcast receiver registered in
 * initView for action "Ox006" closes the page through the handler when its code extra is 0. It is
 * unregistered in onDestroy.
 */
package com.gd.freetrial.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.views.adapter.MyFragmentPagerAdapter;
import com.gd.freetrial.views.fragmet.Login;
import com.gd.freetrial.views.fragmet.Registered;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.registered_login_view)
public class RegisteredLoginActivity extends AppCompatActivity {
    //Tab索引
    private static final int RADIO_BTN_LOGIN = 0;
    private static final int RADIO_BTN_REGISTERED = 1;
    //fragement
    private ArrayList<Fragment> fragments = null;
    //ViewPager
    @ViewInject(R.id.app_main_viewpager)
    private ViewPager app_main_viewpager;
    private MyFragmentPagerAdapter pageAdapter;
    //login
    @ViewInject(R.id.radio_btn_login_lay)
    private RelativeLayout radio_btn_login_lay;
    @ViewInject(R.id.radio_btn_loginview)
    private ImageView radio_btn_loginview;
    @ViewInject(R.id.radio_tv_loginview)
    private TextView radio_tv_loginview;
    //registered
    @ViewInject(R.id.radio_btn_registered_lay)
    private RelativeLayout radio_btn_registered_lay;
    @ViewInject(R.id.radio_btn_registeredview)
    private ImageView radio_btn_registeredview;
    @ViewInject(R.id.radio_tv_registeredview)
    private TextView radio_tv_registeredview;

    private List<ImageView> tab_btns = new ArrayList<ImageView>();
    private List<TextView> tab_tvs = new ArrayList<TextView>();

    /**
     * Starting tab from the intent; it must be a numeric string.
     */
    private String code;

    //Fragment实例
    private Registered fRegistered = new Registered();
    private Login fLogin = new Login();

    //tab_btn
    private int[] tab_btn_unSelect_resIds = {R.mipmap.btn_login_normal, R.mipmap.btn_registered_nomal};
    private int[] tab_btn_selected_resIds = {R.mipmap.btn_login_pressed, R.mipmap.btn_registered_pressed};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        initView();
        initTabView();
    }

    private void initView() {
        findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        code = getIntent().getStringExtra("code");
        // Registered here and unregistered in onDestroy, so broadcasts are received only while the
        // activity exists.
        IntentFilter filter = new IntentFilter("Ox006");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 初始化Tab
     */
    private void initTabView() {
        fragments = new ArrayList<Fragment>();

        // With only two pages, a limit of 1 keeps both fragments alive while swiping.
        app_main_viewpager.setOffscreenPageLimit(1);

        tab_tvs.add(radio_tv_loginview);
        tab_tvs.add(radio_tv_registeredview);

        tab_btns.add(radio_btn_loginview);
        tab_btns.add(radio_btn_registeredview);

        //Tab点击事件
        radio_btn_login_lay.setOnClickListener(new MyOnClickListener(RADIO_BTN_LOGIN));
        radio_btn_registered_lay.setOnClickListener(new MyOnClickListener(RADIO_BTN_REGISTERED));
        //初始化Fragmnt视图
        initFragments();
        pageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        app_main_viewpager.setAdapter(pageAdapter);
        // Integer.valueOf throws if code is null or not numeric. The page listener is attached
        // after this call, so the initial tab state is set explicitly below.
        app_main_viewpager.setCurrentItem(Integer.valueOf(code));
        app_main_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

        //设置当前选中状态
        if (code.equals("0")) {
            changeViewState(RADIO_BTN_LOGIN);
        } else {
            changeViewState(RADIO_BTN_REGISTERED);
        }
    }

    /**
     * 初始化Fragment视图
     */
    private void initFragments() {
        // Clearing first keeps repeated calls from adding the fragments twice.
        fragments.clear();
        fragments.add(fLogin);
        fragments.add(fRegistered);
    }

    /**
     * viewPager监听事件
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case RADIO_BTN_LOGIN:
                    changeViewState(RADIO_BTN_LOGIN);
                    break;
                case RADIO_BTN_REGISTERED:
                    changeViewState(RADIO_BTN_REGISTERED);
                    break;
            }
        }
    }

    /**
     * 选中监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }
        @Override
        public void onClick(View v) {
            app_main_viewpager.setCurrentItem(index);
        }
    }

    /**
     * 改变Tab按钮状态
     *
     * @param index 选中的Tab索引
     */
    private void changeViewState(int index) {
        // The loop is bounded by fragments.size(), so tab_tvs, tab_btns and both icon arrays need
        // at least that many entries. Example: index 1 makes tab 1 white with its pressed icon,
        // and tab 0 gets colour ff5b5a with its normal icon.
        if (null != fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                if (index == i) {
                    TextView textView = tab_tvs.get(index);
                    ImageView imageView = tab_btns.get(index);
                    if (null != textView && null != imageView) {
                        textView.setTextColor(getResources().getColor(R.color.app_color_value_ffffff));
                        imageView.setImageResource(tab_btn_selected_resIds[index]);
                    }
                } else {
                    TextView textView = tab_tvs.get(i);
                    ImageView imageView = tab_btns.get(i);
                    if (null != textView && null != imageView) {
                        textView.setTextColor(getResources().getColor(R.color.app_color_value_ff5b5a));
                        imageView.setImageResource(tab_btn_unSelect_resIds[i]);
                    }
                }
            }
        }
    }


    /**
     * 广播...登录登录成功后，关闭当前页面
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The code extra must be a numeric string. Only 0 closes the page; other values are
            // ignored.
            int code = Integer.valueOf(intent.getExtras().getString("code"));
            switch (code) {
                case 0:
                    // The close goes through the handler, so finish runs from a message on the
                    // handler's thread.
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                    break;
                default:
                    break;
            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.STATE_TRUE:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering keeps this method from unregistering the
        // same receiver twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
