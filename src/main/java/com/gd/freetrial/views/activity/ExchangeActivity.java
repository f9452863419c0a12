/*
 * Lets the user pick one points-exchange item and submit it with an account. onCreate requests the
 * item list, and handler gets the response as TYPE400 with arg1 0. getUiData fills list and tip
 * and posts STATE_TRUE, which shows the items in a three-column grid through ExchangeAdapter. The
 * adapter reports a selection as a what-0 message carrying the index, which rebinds the grid. The
 * submit button sends the selected ex_id and the account as the arg1 1 request, and the reply's
 * msg is passed to PopupPrompt.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ExhangeBean;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.adapter.ExchangeAdapter;
import com.gd.freetrial.views.view.PopupPrompt;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：积分兑换界面
 */
@ContentView(R.layout.exchange)
public class ExchangeActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "ExchangeActivity";
    @ViewInject(R.id.rv_list)RecyclerView rv_list;
    @ViewInject(R.id.input_confirm_zfb)FloatingLabelView input_confirm_zfb;
    @ViewInject(R.id.tip)TextView tishi;

    /**
     * getUiData appends items here and nothing clears them; index points into this list.
     */
    List<ExhangeBean> list = new ArrayList<>();
    ExchangeAdapter exchangeAdapter;
    GridLayoutManager gridLayoutManager;

    String tip = null;
    /**
     * Starts at 0, so the first item stays selected until the adapter reports another.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(ExchangeActivity.this);
        IHttp.doGet(this,handler, IConstant.GET_DUIHUAN_HTML,0);
        init();
    }

    private void init(){
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.button_left).setOnClickListener(this);
        input_confirm_zfb.setInputType(InputType.TYPE_CLASS_TEXT);
        input_confirm_zfb.setTextHint("请输入提现账号");
        gridLayoutManager = new GridLayoutManager(this,3);
        rv_list.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_left://返回
                finish();
                break;
            case R.id.btn_submit://确认兑换
                // Throttle: a click within 2 s of the last send is dropped, but it resets exitTime
                // to 0, so the click after it sends again; e.g. it sends at 0 ms, drops at 500 ms
                // and sends at 800 ms.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    sendExchange();
                    exitTime = System.currentTimeMillis();
                } else {
                    exitTime = 0;
                }
                break;
            default:
                break;
        }

    }

    private void sendExchange(){
        String exchange_account = input_confirm_zfb.getText().trim();
        if(exchange_account.length() > 0){
            // Before the items load, list.get(index) would throw, so nothing is sent and no
            // message is shown.
            if(list.size() == 0) return;//兑换列表还没有加载
            String ex_id = list.get(index).getEx_id();
            // Both values are URL-encoded, so characters such as & or = in the account cannot
            // split the query.
            String url = IConstant.GET_DUIHUAN + "ex_id=" + encodeParam(ex_id) + "&exchange_account=" + encodeParam(exchange_account);
            IHttp.doGet(this,handler, url,1);
        }else{
            IHandler.showToast(handler,IHandler.STATE_FALSE,"请填写您的支付宝账号！！！");
        }
    }

    private long exitTime = 0;

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The "code" field is not read, so the msg of any reply goes to PopupPrompt in the same way.
     */
    private void getExchange(String json){
        try{
            JSONObject object = new JSONObject(json);
            String msg = object.optString("msg");
            PopupPrompt prompt = new PopupPrompt(this,msg);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void getUiData(String json){
        try{
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            String data = object.optString("data");
            if(code == 0){
                JSONObject jdata = new JSONObject(data);
                tip = jdata.optString("tip");//【温馨提示】 只有免费试用任务完成，并且在评论区发布有效评论，才可以兑换现金红包！
                String exhange_list = jdata.optString("exhange_list");
                // A missing exhange_list gives "", and new JSONArray throws; the catch only prints
                // it, so no STATE_TRUE follows.
                JSONArray jArray = new JSONArray(exhange_list);

                for(int i = 0 ; i < jArray.length() ; i++){
                    ExhangeBean eb = new ExhangeBean();
                    JSONObject obj = (JSONObject)jArray.get(i);
                    eb.setEx_id(obj.optString("ex_id"));
                    eb.setPicture(obj.optString("picture"));
                    eb.setExchange_str(obj.optString("exchange_str"));//10元
                    eb.setNeed_score(obj.optString("need_score"));//需要100万
                    list.add(eb);
                }
                // Sent only after the loop, so a JSONException on any item leaves the earlier
                // items in list but brings no UI update.
                IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);//更新UI
            }else{
                IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Appends six identical fixed entries to list, which a STATE_TRUE message would render like
     * server items.
     */
    private void test(){
        for(int i = 0 ; i < 6 ; i++){
            ExhangeBean eb = new ExhangeBean();
            eb.setEx_id("xxx");
            eb.setPicture("http://203.0.113.10:17777/static/images/logo.png");
            eb.setExchange_str("10元兑换");
            eb.setNeed_score("需要100万积分");
            list.add(eb);
        }
    }

    // 400 消息的 arg1：0 获取兑换列表，1 兑换操作
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case IHandler.TYPE400:
                    // arg1 decides which parser gets the body.
                    int queue = msg.arg1;
                    String json = msg.obj.toString();
                    if(queue == 0){
                        getUiData(json);
                    }else{
                        getExchange(json);
                    }
                    break;
                case IHandler.STATE_FALSE://吐丝消息提示
                    IHandler.Toast(ExchangeActivity.this, msg.obj.toString());
                    break;
                case IHandler.STATE_TRUE://更新UI
                    // The adapter is created once; with an empty list it is not attached, but the
                    // tip is still set, and tip stays null if no list response was parsed.
                    if(exchangeAdapter == null){
                        exchangeAdapter = new ExchangeAdapter(ExchangeActivity.this,handler);
                    }
                    if(list.size() > 0){
                        exchangeAdapter.init(list,index);
                        rv_list.setAdapter(exchangeAdapter);
                    }
                    tishi.setText(tip);//提示
                    break;
                // Stores the chosen position, which sendExchange then uses, and rebinds the grid
                // with it.
                case 0://ExhangeAdapter接口
                    index = msg.arg1;
                    exchangeAdapter.init(list,index);
                    rv_list.setAdapter(exchangeAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Uses the same MobclickAgent page pairing as onPause, so time is counted between the two
     * calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);     //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
