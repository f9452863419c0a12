/*
 * Shows the personal-center page. Each onCreateView wires the click listeners and posts STATE_TRUE
 * to this fragment's handler, which starts a GET to the user-center endpoint. The HTTP reply comes
 * back to the same handler as TYPE400 and is parsed by getData(String) into the shared userBean,
 * shareBean and list fields. A what-0 message then makes initData fill the header and the bottom
 * list. A broadcast with action "Ox005" and code "0", such as the one Registered sends after a
 * successful registration, re-runs the fetch; the receiver is registered when the view is first
 * inflated and unregistered in onDestroy.
 */
package com.gd.freetrial.views.fragmet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShareBean;
import com.gd.freetrial.model.bean.UserBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.imgage.RoundImageView;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.activity.ExchangeActivity;
import com.gd.freetrial.views.activity.RegisteredLoginActivity;
import com.gd.freetrial.views.activity.SetUpActivity;
import com.gd.freetrial.views.adapter.MainUserBottomAdapter;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.gd.freetrial.views.commons.KeyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心用户
 */
public class MainUser extends BaseFragment implements View.OnClickListener {
    /**
     * Cached root view, so a re-created view hierarchy reuses it; its null check also limits the
     * receiver to one registration per fragment instance.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private RoundImageView button_userimage;
    private TextView text_username,text_integral,text_yundou;
    private LinearLayoutManager layoutManager;
    /**
     * Holds at most one UserBean. It is rebuilt on every reply, so it stays empty when the server
     * code is not 0, which initData shows as the logged-out layout.
     */
    private ArrayList<UserBean> list;
    private final String mPageName = "MainUser";
    /**
     * Static, so other classes can read it without a fragment reference. It is set from the first
     * user in initData and is not cleared when the list comes back empty.
     */
    public static String uid = "";

    /**
     * Sets the translucent status-bar flag on the host window before attaching, so the page draws
     * under the status bar.
     */
    @Override
    public void onAttach(Context context) {
        Window window = getActivity().getWindow();
        window.setFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.main_user_activity, null);
            // Registered only on first inflation; the single unregister in onDestroy matches this
            // one registration.
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("Ox005"));
        }
        // Runs on every onCreateView, so each return to the page queues a new fetch through
        // initOnClick.
        initOnClick();
        return view;
    }

    /**
     * button_userimage and button_chat are also routed here but have no case, so clicks on them do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_set:
                getStartActivity(SetUpActivity.class,null);
                break;
            case R.id.button_login:
                getStartActivity(RegisteredLoginActivity.class,"0");
                break;
            case R.id.button_registered:
                getStartActivity(RegisteredLoginActivity.class,"1");
                break;
            case R.id.btn_exchange:
                getStartActivity(ExchangeActivity.class,null);
                break;
        }
    }

    /**
     * The code value travels as the "code" extra: null for settings and exchange, "0" for login
     * and "1" for registration.
     */
    private void getStartActivity(Class tClass,String code) {
        Intent intent = new Intent(getActivity(),tClass);
        intent.putExtra("code",code);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    private void initOnClick() {
        view.findViewById(R.id.button_registered).setOnClickListener(this);
        view.findViewById(R.id.button_userimage).setOnClickListener(this);
        view.findViewById(R.id.button_chat).setOnClickListener(this);
        view.findViewById(R.id.button_set).setOnClickListener(this);
        view.findViewById(R.id.button_login).setOnClickListener(this);
        view.findViewById(R.id.btn_exchange).setOnClickListener(this);
        // Posting rather than calling getData directly defers the request until the handler runs
        // the message.
        IHandler.sendMessage(handler, IHandler.STATE_TRUE,0,null);
    }

    /**
     * Called from initData on every reply, so a fresh MainUserBottomAdapter is built each time
     * with the current list, shareBean and this handler.
     */
    private void initUI() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new MainUserBottomAdapter(getActivity(),list,shareBean,handler));
        button_userimage = (RoundImageView) view.findViewById(R.id.button_userimage);
        text_username = (TextView) view.findViewById(R.id.text_username);//用户名
        text_integral = (TextView) view.findViewById(R.id.text_integral);//积分
        text_yundou = (TextView) view.findViewById(R.id.text_yuntou);//云豆
        view.findViewById(R.id.button_chat).setVisibility(View.INVISIBLE);
    }

    /**
     * Only reached through a what-0 message, which getData(String) sends after it has assigned
     * list. It picks the state_true or state_false layout depending on whether a user is present.
     */
    private void initData() {
        initUI();
        if (list.size() > 0) {
            view.findViewById(R.id.state_false).setVisibility(View.GONE);
            view.findViewById(R.id.state_true).setVisibility(View.VISIBLE);
            text_username.setText(list.get(0).getUsername());
            text_integral.setText("积分:"+list.get(0).getMoney());
            text_yundou.setText("云豆:"+list.get(0).getYundou()+"颗");
            String head_pic = list.get(0).getHead_pic();
            uid = list.get(0).getUid();
            // When head_pic is empty the image load is skipped, and the view keeps whatever
            // picture it already had.
            if (!StringUtils.isEmpty(head_pic))
                KeyApplication.getInstance().displayImage(head_pic,button_userimage);
        } else {
            view.findViewById(R.id.state_false).setVisibility(View.VISIBLE);
            view.findViewById(R.id.state_true).setVisibility(View.GONE);
        }
    }

    private void getData() {
        // The handler treats TYPE400 replies whose arg1 is not 1 as user-center data and passes
        // them to getData(String).
        IHttp.doGet(getActivity(),handler, IConstant.GET_USER_CENTER,0);
    }

    /**
     * Parses the user-center reply. data, share_info and bill_num are nested JSON strings that are
     * parsed again. If one is missing, optString gives "" and new JSONObject("") throws a
     * JSONException; that is caught, no message is sent, and the page is not updated.
     */
    private void getData(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("code");
            String msg = jobj.optString("msg");
            // Reset before the switch, so any non-zero code ends with an empty list and the
            // logged-out layout.
            list = new ArrayList<>();
            switch (code) {
                case 0:
                    String data = jobj.optString("data");
                    JSONObject jdata = new JSONObject(data);
                    String bill_num = jdata.optString("bill_num");
                    String share_info = jdata.optString("share_info");
                    JSONObject jshare_info = new JSONObject(share_info);
                    shareBean = new ShareBean();
                    shareBean.setContent(jshare_info.optString("content"));
                    shareBean.setPicture(jshare_info.optString("picture"));
                    shareBean.setTitle(jshare_info.optString("title"));
                    shareBean.setUrl(jshare_info.optString("url"));
                    shareBean.setWx_url(jshare_info.optString("wx_url"));
                    JSONObject jbill_num = new JSONObject(bill_num);
                    // Counts are stored as strings; optInt turns a missing key into "0". The same
                    // userBean instance is overwritten on each refresh.
                    userBean.setNot_show(String.valueOf(jbill_num.optInt("not_show")));
                    userBean.setNot_send(String.valueOf(jbill_num.optInt("not_send")));
                    userBean.setIs_send(String.valueOf(jbill_num.optInt("is_send")));
                    userBean.setNot_pay(String.valueOf(jbill_num.optInt("not_pay")));

                    userBean.setUid(jdata.optString("uid"));
                    userBean.setUsername(jdata.optString("username"));
                    userBean.setMoney(jdata.optString("money"));
                    userBean.setHot_line(jdata.optString("hot_line"));
                    userBean.setHead_pic(jdata.optString("head_pic"));
                    int haoping_score = jdata.optInt("haoping_score");//好评的分
                    int sign_score = jdata.optInt("sign_score");//签到的分
                    int invite_score = jdata.optInt("invite_score");//邀请的分
                    // Scores go through setNumber, so they are shown with a plus sign and large
                    // values are shortened.
                    userBean.setHaoping_score(setNumber(haoping_score));
                    userBean.setSign_score(setNumber(sign_score));
                    userBean.setInvite_score(setNumber(invite_score));

                    int yundou = jdata.optInt("yundou");//云豆
                    userBean.setYundou(String.valueOf(yundou));
                    list.add(userBean);
                    IHandler.sendMessage(handler, 0,0,null);
                    break;
                default:
                    // Both branches send what 0, so initData redraws whether or not the server
                    // returned a user.
                    IHandler.sendMessage(handler, 0,0,null);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the score with "+". Values above 9999 are shown in units of ten thousand using
     * integer division, e.g. 25000 becomes "+2万" and 123 becomes "+123".
     */
    private String setNumber(int number) {
        String score = null;
        if (number > 9999) {
            score = number/10000 + "万";
        } else if (number < 10000){
            score = String.valueOf(number);
        }
        return "+"+score;
    }


    /**
     * The handler is created with the fragment, and every network and UI step of this page is
     * dispatched through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) // 页面已关闭，迟到的消息不再处理
                return;
            switch (msg.what) {
                case 0://显示用户数据
                    initData();
                    break;
                case IHandler.STATE_TRUE://加载网络数据
                    getData();
                    break;
                // A TYPE400 reply with arg1 1 goes to getSignin; any other arg1 is parsed as
                // user-center data.
                case IHandler.TYPE400:
                    String json = msg.obj.toString();
                    int state = msg.arg1;
                    switch (state) {
                        case 1:
                            getSignin(json);
                            break;
                        default:
                            getData(json);
                            break;
                    }
                    break;
                // STATE_FALSE messages carry the toast text in obj.
                case IHandler.STATE_FALSE:
                    IHandler.Toast(getActivity(),msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Senders must put a numeric "code" string extra. Integer.valueOf throws for a missing or
     * non-numeric value, and only 0 triggers a refetch.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int codeInt = Integer.valueOf(intent.getExtras().getString("code"));
            switch (codeInt) {
                case 0:
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE,0,null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 签到
     */
    private void getSignin(String json) {
        // Whatever the result code, the server's msg is shown as a toast by re-posting it as
        // STATE_FALSE.
        try {
            JSONObject jobj = new JSONObject(json);
            String msg = jobj.optString("msg");
            IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single instance reused across refreshes; list holds this same object after each successful
     * parse.
     */
    UserBean userBean = new UserBean();
    /**
     * Stays null until the first code-0 reply; initUI passes the current value to the adapter.
     */
    ShareBean shareBean;


    /**
     * Sets the field to null after unregistering, so a second onDestroy pass cannot unregister the
     * receiver again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(null); // 菜单适配器随之注销它的广播
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends analytics page timing for this page; onResume starts it again.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
