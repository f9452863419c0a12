/*
 * Registration form: the user enters a phone number, an SMS code, a password twice and an optional
 * referrer ID, and must tick the agreement checkbox. "Get code" validates the phone, sends a GET
 * for the code and starts a 60-second countdown with the button disabled; the timer posts
 * TYPE200/TYPE201 messages, and the handler updates the button from them. Submitting checks the
 * fields in a fixed order and then POSTs. Replies return as TYPE400 messages split by arg1: 0 for
 * the code request, anything else for registration. When registration succeeds, three broadcasts
 * are sent, including "Ox005", which makes the user center reload.
 */
package com.gd.freetrial.views.fragmet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册
 */
public class Registered extends BaseFragment implements View.OnClickListener {
    private View view;
    private FloatingLabelView input_phonenumber,input_code,
                              input_password,input_confirm_password,input_confirm_uid;
    private final String mPageName = "Registered";//友盟analyze
    private CheckBox sp_item_cb;//选择按钮
    private Button button_getcode;//获取验证码
    /**
     * Created lazily on the first valid code request and reused afterwards; calling start again
     * restarts the full 60 seconds.
     */
    private MyDownTimer downTimer;
    /**
     * Mirrors the agreement checkbox; checkInfo refuses to submit while it is false.
     */
    private boolean ischecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, but initUI, the hints and the listeners are rebound on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.registered_fragment, null);
        }
        initUI();
        initTextHint();
        initOnClick();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_getcode:
                checkCode();
                break;
            case R.id.btn_now_registered:
                checkInfo();
                break;
        }
    }

    private void initUI() {
        input_phonenumber = (FloatingLabelView)view.findViewById(R.id.input_phonenumber);//电话号码
        input_code = (FloatingLabelView)view.findViewById(R.id.input_code);//验证码
        input_password = (FloatingLabelView) view.findViewById(R.id.input_password);//密码
        input_confirm_password = (FloatingLabelView) view.findViewById(R.id.input_confirm_password);//确认密码
        input_confirm_uid = (FloatingLabelView) view.findViewById(R.id.input_confirm_uid);//推荐人id
        button_getcode = (Button) view.findViewById(R.id.button_getcode);//获取验证码
        sp_item_cb = (CheckBox) view.findViewById(R.id.sp_item_cb);
        // Both branches store isChecked, so the field always follows the checkbox.
        sp_item_cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ischecked = isChecked;
                }else{
                    ischecked = isChecked;
                }
            }
        });
        input_phonenumber.setInputType(4);
        input_code.setInputType(4);
    }

    private void initTextHint() {
        input_phonenumber.setTextHint("请输入手机号码");
        input_code.setTextHint("请输入收到的验证码");
        input_password.setTextHint("请输入您的密码");
        input_confirm_password.setTextHint("请确认一下您的密码");
        input_confirm_uid.setTextHint("请输入推荐人ID");
    }

    private void initOnClick() {
        button_getcode.setOnClickListener(this);
        view.findViewById(R.id.btn_now_registered).setOnClickListener(this);
    }

    /**
     * Stops at the first failed check and shows one toast for it. The order is: all required
     * fields present and the box ticked; the phone is 11 characters and matches pPhone; the code
     * is exactly 5 characters and matches pCode; the password is 6 to 18 characters; the
     * confirmation equals the password. The referrer ID is optional.
     */
    private void checkInfo() {
        String phone = input_phonenumber.getText().trim();
        String code = input_code.getText().trim();
        String password = input_password.getText().trim();
        String confirmPassword = input_confirm_password.getText().trim();
        String uid = input_confirm_uid.getText().trim();

        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code) || StringUtils.isEmpty(password)
                || StringUtils.isEmpty(confirmPassword) || !ischecked) {
            IHandler.showToast(handler,IHandler.STATE_FALSE,"请将信息补全");
        } else {
            Matcher mphone = Utils.pPhone.matcher(phone);
            if (!(phone.length() == 11) || !(mphone.matches())) {
                IHandler.showToast(handler,IHandler.STATE_FALSE,"无效的手机号码");
            } else {
                Matcher mcode = Utils.pCode.matcher(code);
                if (!(code.length() == 5) || !(mcode.matches())) {
                    IHandler.showToast(handler,IHandler.STATE_FALSE,"无效的验证码");
                } else {
                    if (!(password.length() >= 6 && password.length() <= 18)) {
                        IHandler.showToast(handler,IHandler.STATE_FALSE,"密码长度为6~18位");
                    } else {
                        if (!confirmPassword.equals(password)) {
                            IHandler.showToast(handler, IHandler.STATE_FALSE, "两次输入的密码不一致");
                        } else {
                            // After trim, a length of 0 already means an empty string, so
                            // intro_uid is sent as "" when no referrer is given.
                            if (uid.length() <= 0) {
                                uid = "";
                            }
                            // confirmPassword is passed as the password; at this point it equals
                            // password.
                            submitRegistered(phone,code,confirmPassword,uid);
                        }
                    }
                }
            }
        }
    }

    /**
     * The phone number doubles as the username. The device MAC address, "release_model" OS text
     * and app version are added. Tag 1 sends the reply to getPData through the handler's default
     * branch.
     */
    private void submitRegistered(String phone, String code, String password, String uid) {
        HashMap<String, String> hashMap	= new HashMap<>();
        hashMap.put("username",phone);
        hashMap.put("password",password);
        hashMap.put("intro_uid",uid);
        hashMap.put("code",code);
        hashMap.put("ua","android");
        hashMap.put("device",Main.getLocalMacAddressFromWifiInfo(getActivity()));//mac地址
        hashMap.put("os", android.os.Build.VERSION.RELEASE + "_" + android.os.Build.MODEL);//操作系统
        hashMap.put("ver", Utils.getVersion(getActivity()));//版本号
        RequestParams params = new RequestParams(hashMap);
        IHttp.doPost(getActivity(), handler, IConstant.POST_REGISTER,params,1);
    }

    /**
     * On code 0 no toast is shown; three broadcasts are sent, each with a "code" extra. Any other
     * code shows the server's msg.
     */
    private void getPData(String json) {
        try {
            JSONObject mj = new JSONObject(json);
            int code = mj.optInt("code");
            String msg = mj.optString("msg");
            switch (code) {
                case 0:
                    Intent intent = new Intent("Ox006");
                    intent.putExtra("code","0");
                    getActivity().sendBroadcast(intent);
                    // MainUser listens for this action, and code "0" makes it fetch the user
                    // center again.
                    Intent mIntent = new Intent("Ox005");
                    mIntent.putExtra("code","0");
                    getActivity().sendBroadcast(mIntent);
                    Intent shopIntent = new Intent("MainShopping");
                    shopIntent.putExtra("code", "2001");
                    getActivity().sendBroadcast(shopIntent);
                    break;
                default:
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks network availability first, then applies the same phone rules as checkInfo. The
     * request is sent before the countdown starts, and the button stays disabled until the timer's
     * TYPE201 message.
     */
    private void checkCode() {
        boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(getActivity());
        if (network_status_bool) {
            String phone = input_phonenumber.getText().trim();
            if (!StringUtils.isEmpty(phone)) {
                Matcher m = Utils.pPhone.matcher(phone);
                if (phone.length() == 11 && m.matches()) {
                    sendCode(phone);
                    if (downTimer == null)
                        downTimer = new MyDownTimer(60000, 1000);
                    downTimer.start();
                    button_getcode.setEnabled(false);
                } else {
                    IHandler.showToast(handler,IHandler.STATE_FALSE,"无效的手机号码");
                }
            } else {
                IHandler.showToast(handler,IHandler.STATE_FALSE,"请输入手机号码");
            }
        } else {
            IHandler.showToast(handler,IHandler.STATE_FALSE,"好像没有网络了");
        }
    }

    private void sendCode(String phone) {
        // The query string is built by concatenation; the phone has already matched pPhone before
        // this call.
        String url = IConstant.GET_SEND_CODE + "username=" + phone + "&ver=" + Utils.getVersion(getActivity());
        // Tag 0 routes the reply to getGData.
        IHttp.doGet(getActivity(),handler,url,0);
    }

    /**
     * Every branch shows the server's msg as a toast, so success and failure are told apart only
     * by that text.
     */
    private void getGData(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("code");
            String msg = jobj.optString("msg");
            switch (code) {
                case 0:
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
                case 1:
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
                default:
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callbacks only post messages; all button changes happen in the handler.
     */
    class MyDownTimer extends CountDownTimer {
        public MyDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            IHandler.sendMessage(handler, IHandler.TYPE201, 0,null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds travel as a string; the handler divides them by 1000,
            // e.g. 45000 shows "重新获取(45)秒".
            IHandler.showToast(handler, IHandler.TYPE200,String.valueOf(millisUntilFinished));
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) // 页面已关闭，迟到的消息不再处理
                return;
            switch (msg.what) {
                case IHandler.TYPE200://倒计时中
                    // Parses back the string that onTick posted.
                    long millisUntilFinished = Long.valueOf((String)msg.obj);
                    button_getcode.setText("重新获取(" + millisUntilFinished/1000 + ")秒");
                    button_getcode.setTextColor(Color.BLUE);
                    break;
                case IHandler.TYPE201://倒计时结束
                    button_getcode.setText("获取验证码");
                    // Restores the grey text colour and re-enables the button so a new code can be
                    // requested.
                    button_getcode.setTextColor(getResources().getColor(R.color.app_color_value_b4b4b4));
                    button_getcode.setEnabled(true);
                    break;
                case IHandler.TYPE400:
                    String json = msg.obj.toString();
                    int state = msg.arg1;
                    // arg1 is the tag given with the request: 0 means the send-code reply,
                    // anything else means the registration reply.
                    switch (state) {
                        case 0:
                            getGData(json);
                            break;
                        default:
                            getPData(json);
                            break;
                    }
                    break;
                case IHandler.STATE_FALSE:
                    IHandler.Toast(getActivity(),msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks once the page is gone; the getActivity check in the
        // handler drops any message still queued.
        super.onDestroy();
        if (downTimer != null)
            downTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing for this page; onPause ends it.
        MobclickAgent.onPageStart(mPageName);
    }
}
