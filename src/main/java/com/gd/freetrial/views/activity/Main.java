/*
 * Hosts the app's four main tabs in a ViewPager and keeps a bottom bar of icon-and-label tabs in
 * step with it. Tapping a tab layout sets the pager page through MyOnClickListener. The page
 * change then goes through MyOnPageChangeListener to changeViewState, which restyles every tab, so
 * taps and swipes end in the same highlight. A BroadcastReceiver on action "Main" shows or hides
 * the cart badge and its count. onCreate first starts a product tour when the version code has
 * increased, and a second back press within 2 seconds broadcasts "EXIT" and ends the process.
 */
package com.gd.freetrial.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.DisplayChangedUtils;
import com.gd.freetrial.utils.ScreenUtils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.views.activity.common.PrefConstants;
import com.gd.freetrial.views.activity.common.ProductTourActivity;
import com.gd.freetrial.views.activity.common.SAppUtil;
import com.gd.freetrial.views.adapter.MyFragmentPagerAdapter;
import com.gd.freetrial.views.fragmet.MainCommodity;
import com.gd.freetrial.views.fragmet.MainHome;
import com.gd.freetrial.views.fragmet.MainShopping;
import com.gd.freetrial.views.fragmet.MainUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.main_activity)
public class Main extends AppCompatActivity {
    /**
     * Pager positions. onPageSelected passes each constant's own value to changeViewState, so a
     * position selects the tab with the same index.
     */
    private static final int RADIO_BTN_HOME = 0x00;
    private static final int RADIO_BTN_ALL = 0x01;
    private static final int RADIO_BTN_NEW = 0x02;
    private static final int RADIO_BTN_SHOPPING = 0x03;
    private static final int RADIO_BTN_MY = 0x04;

    @ViewInject(R.id.radio_btn_homeview_lay)
    private LinearLayout radio_btn_home_lay;
    @ViewInject(R.id.radio_btn_allview_lay)
    private LinearLayout radio_btn_all_lay;
    @ViewInject(R.id.radio_btn_shoppingview_lay)
    private LinearLayout radio_btn_shopping_lay;
    @ViewInject(R.id.radio_btn_my_lay)
    private LinearLayout radio_btn_my_lay;

    @ViewInject(R.id.shopping_logo)
    private FrameLayout shopping_logo;

    @ViewInject(R.id.radio_btn_homeview)
    private ImageView radio_btn_homeview;
    @ViewInject(R.id.radio_btn_allview)
    private ImageView radio_btn_allview;
    @ViewInject(R.id.radio_btn_shoppingview)
    private ImageView radio_btn_shoppingview;
    @ViewInject(R.id.radio_btn_myview)
    private ImageView radio_btn_myview;

    @ViewInject(R.id.radio_tv_homeview)
    private TextView radio_tv_homeview;
    @ViewInject(R.id.radio_tv_allview)
    private TextView radio_tv_allview;
    @ViewInject(R.id.radio_tv_shoppingview)
    private TextView radio_tv_shoppingview;
    @ViewInject(R.id.radio_tv_myview)
    private TextView radio_tv_myview;

    /**
     * initTabView fills these in pager order (home, all, shopping, my). changeViewState and
     * adapterScreen index them by page position, which matches the resource arrays below.
     */
    private List<TextView> tab_tvs = new ArrayList<TextView>();
    private List<ImageView> tab_btns = new ArrayList<ImageView>();

    /**
     * Static, so it is shared by all instances and holds the pager of the most recently injected
     * Main.
     */
    @ViewInject(R.id.app_main_viewpager)
    public static ViewPager app_main_viewpager;
    
    private ArrayList<Fragment> fragments = null;
    private MyFragmentPagerAdapter pageAdapter;

    @ViewInject(R.id.number)private TextView number;

    // 用于实现双击后退键退出
    private long exitTime = 0;

    /**
     * Indexed by tab position 0 to 3, in the same order as fragments and tab_btns.
     */
    private int[] tab_btn_selected_resIds = { R.mipmap.menubar_home_pressed,
            R.mipmap.menubar_all_pressed, R.mipmap.menubar_shopping_pressed,
            R.mipmap.menubar_my_pressed};

    private int[] tab_btn_unSelect_resIds = { R.mipmap.menubar_home_normal,
            R.mipmap.menubar_all_normal, R.mipmap.menubar_shopping_normal,
            R.mipmap.menubar_my_normal};

    /**
     * Created with the activity, in pager order; initFragments adds them to fragments in this
     * order.
     */
    private MainHome fHome = new MainHome();
    private MainCommodity fAll = new MainCommodity();
    private MainShopping fShopping = new MainShopping();
    private MainUser fMy = new MainUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the tour activity is started before this one sets its
        // content view.
        checkShowTutorial();
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        initView();
        initTabView();
    }

    private void initView(){
        // Receives broadcasts with action "Main"; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter("Main");
        registerReceiver(broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras, without a "code" string or with a non-numeric code is
            // ignored. Codes other than STATE_TRUE and STATE_FALSE match no case and change
            // nothing.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String code_ = extras.getString("code");
            if (code_ == null) {
                return;
            }
            int code;
            try {
                code = Integer.parseInt(code_);
            } catch (NumberFormatException e) {
                return;
            }
            switch (code){
                case IHandler.STATE_TRUE:
                    shopping_logo.setVisibility(View.VISIBLE);
                    number.setText(intent.getExtras().getString("number"));
                    break;
                case IHandler.STATE_FALSE:
                    shopping_logo.setVisibility(View.INVISIBLE);
                    number.setText(intent.getExtras().getString("number"));
                    break;

            }
        }
    };

    private void checkShowTutorial() {
        int oldVersionCode = PrefConstants.getAppPrefInt(this, "version_code");
        int currentVersionCode = SAppUtil.getAppVersionCode(this);
        // The stored code is updated right after, so the tour runs once for each increase of the
        // version code. What an unset preference returns is decided by PrefConstants.
        if (currentVersionCode > oldVersionCode) {
            startActivity(new Intent(this, ProductTourActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            PrefConstants.putAppPrefInt(this, "version_code", currentVersionCode);

        }
    }

    private void initTabView() {
        fragments = new ArrayList<Fragment>();
        // With four pages, a limit of 4 on each side keeps every fragment attached once created,
        // so switching tabs does not rebuild them.
        app_main_viewpager.setOffscreenPageLimit(4); // 多放缓存fragment
        tab_btns.add(radio_btn_homeview);
        tab_btns.add(radio_btn_allview);
        tab_btns.add(radio_btn_shoppingview);
        tab_btns.add(radio_btn_myview);

        tab_tvs.add(radio_tv_homeview);
        tab_tvs.add(radio_tv_allview);
        tab_tvs.add(radio_tv_shoppingview);
        tab_tvs.add(radio_tv_myview);

        // Must come after tab_tvs and tab_btns are filled, because it iterates over them.
        adapterScreen();

        // Each listener carries the pager position of its tab.
        radio_btn_home_lay.setOnClickListener(new MyOnClickListener(0));
        radio_btn_all_lay.setOnClickListener(new MyOnClickListener(1));
        radio_btn_shopping_lay.setOnClickListener(new MyOnClickListener(2));
        radio_btn_my_lay.setOnClickListener(new MyOnClickListener(3));

        initFragments();

        pageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        app_main_viewpager.setAdapter(pageAdapter);
        app_main_viewpager.setCurrentItem(0);
        app_main_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Highlights tab 0 to match the initial page set above.
        changeViewState(0);
    }

    private void adapterScreen(){
        // Applies when ScreenUtils.getScreenWidth returns 485 or less: labels drop to size 8 and
        // icons become 23 dp square, converted with dip2px.
        if (ScreenUtils.getScreenWidth(this)<=485){
            for (TextView v : tab_tvs){
                v.setTextSize(8);
            }

            for (ImageView img : tab_btns){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                params.width = DisplayChangedUtils.dip2px(this,23);
                params.height = DisplayChangedUtils.dip2px(this,23);
            }
        }
    }

    // 点击事件
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is the pager position, 0 to 3.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            app_main_viewpager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case RADIO_BTN_HOME:
                    changeViewState(0);
                    break;
                case RADIO_BTN_ALL:
                    changeViewState(1);
                    break;
                case RADIO_BTN_NEW:
                    changeViewState(2);
                    break;
                case RADIO_BTN_SHOPPING:
                    changeViewState(3);
                    break;
                case RADIO_BTN_MY:
                    changeViewState(4);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void initFragments() {
        fragments.clear();
        fragments.add(fHome);
        fragments.add(fAll);
        fragments.add(fShopping);
        fragments.add(fMy);
    }

    /**
     * Walks every fragment position: the one equal to index gets the dark text color and the
     * selected icon, and all others get the light color and the normal icon. An index outside 0 to
     * size - 1 leaves every tab unselected.
     */
    private void changeViewState(int index) {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (index == i) {
                    TextView textView = tab_tvs.get(index);
                    ImageView imageView = tab_btns.get(index);
                    if (textView != null && imageView != null) {
                        textView.setTextColor(getResources().getColor(R.color.app_color_value_323232));
                        imageView.setImageResource(tab_btn_selected_resIds[index]);
                    }

                } else {
                    TextView textView = tab_tvs.get(i);
                    ImageView imageView = tab_btns.get(i);
                    if (textView != null && imageView != null) {
                        textView.setTextColor(getResources().getColor(R.color.app_color_value_b4b4b4));
                        imageView.setImageResource(tab_btn_unSelect_resIds[i]);
                    }

                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. Both branches return true, so the
        // default back behavior never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // For example, a press at time t and another at t + 1500 ms exits; a second press at t
            // + 2500 ms shows the hint again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                IHandler.showToast(handler,IHandler.STATE_FALSE,"再按一次后退键退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // On exit, the image loader's memory cache is cleared, MobclickAgent.onKillProcess
                // is called and "EXIT" is broadcast. The process is then killed 150 ms later by a
                // Runnable posted to a view.
                ImageLoader.getInstance().clearMemoryCache();

                MobclickAgent.onKillProcess(this);
                sendExitBroacase();
                radio_tv_homeview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 150);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends a broadcast with action "EXIT" and no extras to any receivers registered for that
     * action.
     */
    public void sendExitBroacase() {
        Intent intent = new Intent();
        intent.setAction("EXIT");
        sendBroadcast(intent);
    }


    /**
     * Returns the MAC address that WifiInfo reports for the current Wi-Fi connection, taken from
     * the WIFI_SERVICE system service.
     */
    public static String getLocalMacAddressFromWifiInfo(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        return mac;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated call from unregistering the same
        // receiver twice.
        if (broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    Handler handler = new Handler(){
        // super.dispatchMessage runs first, so any posted callback or handleMessage still runs.
        // Only STATE_FALSE is handled here, and it shows msg.obj as a toast.
        @Override public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case IHandler.STATE_FALSE:
                    IHandler.Toast(Main.this,msg.obj.toString());
                    break;


            }
        }
    };
}
