/*
 * Posts a text review for one order. onCreate reads bid from the intent; the send button checks
 * connectivity and non-empty text, and sendShowBill posts bid and content with tag 0. The TYPE400
 * reply goes to getData: on code 0 it toasts the server message and sends STATE_TRUE, which
 * broadcasts a refresh and closes the screen; other codes only toast.
 */
package com.gd.freetrial.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价晒单：订单号取自 extra "bid"
 */
@ContentView(R.layout.show_bill_activity)
public class ShowBillActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "ShowBillActivity";
    @ViewInject(R.id.show_bill_edit)
    EditText show_bill_edit;
    /**
     * Null when the starting intent has no "bid" extra.
     */
    private String bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        bid = getIntent().getStringExtra("bid");
        initUI();
    }

    private void initUI() {
        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.show_bill_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left://返回
                finish();
                break;
            case R.id.show_bill_send://发表评价
                // Connectivity is checked first, so when offline the text is not examined and only
                // the network toast appears.
                boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(this);
                if (network_status_bool) {
                    String content = show_bill_edit.getText().toString().trim();
                    // The text is trimmed first, so a review of only spaces is rejected.
                    if (content.length() <= 0) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "无法发送空的评价");
                        return;
                    }
                    sendShowBill(content);
                } else {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "无法连接网络");
                }
                break;
            default:
                break;
        }
    }

    //发送评价到服务器
    private void sendShowBill(String content) {
        RequestParams pm = new RequestParams();
        pm.put("bid", bid);
        pm.put("content", content);
        // Tag 0 is what handler checks in arg1 before passing the reply to getData.
        IHttp.doPost(this, handler, IConstant.GET_POST_SHOW_BILL, pm, 0);
    }

    private void getData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A reply without "code" reads as 0 and is treated as success.
            int code = object.optInt("code");
            String msg = object.optString("msg");
            switch (code) {
                case 0:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            // Invalid JSON is only logged; the screen stays open with no message.
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.TYPE400:
                    // Replies with any arg1 other than 0 are dropped.
                    if (msg.arg1 == 0) {
                        getData(msg.obj.toString());
                    }
                    break;
                case IHandler.STATE_TRUE://通知订单列表刷新，关闭界面
                    // Receivers registered for the IHandler.BillsFragment action get a "code"
                    // extra of "0"; the broadcast is sent before finish so it goes out while this
                    // activity still exists.
                    Intent intent = new Intent(IHandler.BillsFragment);
                    intent.putExtra("code", "0");
                    sendBroadcast(intent);
                    finish();
                    break;
                case IHandler.STATE_FALSE://吐丝消息提示
                    IHandler.Toast(ShowBillActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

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
