/*
 * Shows and saves the user's delivery address. onCreate sends a GET with tag 0; the reply comes
 * back to handler as a TYPE400 message whose arg1 routes it to getLogistics, which stores lid and
 * fills the boxes. Saving checks the three fields, then posts an add request, or an edit request
 * carrying lid, with tag 1, whose reply goes to getSave. lid is the state that links the load path
 * to the save path, and every toast goes through handler as a STATE_FALSE message.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：读取已有地址，没有时新增，有时按 lid 修改
 */
@ContentView(R.layout.address_activity)
public class AddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "AddressActivity";
    @ViewInject(R.id.address_to)
    EditText address_to;
    @ViewInject(R.id.address_phone)
    EditText address_phone;
    @ViewInject(R.id.address_detail)
    EditText address_detail;
    /**
     * 已有地址的 lid，空表示还没有地址
     */
    private String lid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initUI and before the load request, whose reply writes into the injected
        // EditText fields.
        ViewInjectUtils.inject(this);
        initUI();
        // The last argument 0 is the tag that handler reads back as arg1 to choose getLogistics.
        IHttp.doGet(this, handler, IConstant.GET_LOGISTICS, 0);
    }

    private void initUI() {
        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.btn_save_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left://返回
                finish();
                break;
            case R.id.btn_save_address://保存
                saveAddress();
                break;
            default:
                break;
        }
    }

    private void saveAddress() {
        // Each value is trimmed, so a box holding only spaces counts as empty.
        String to = address_to.getText().toString().trim();
        String phone = address_phone.getText().toString().trim();
        String address = address_detail.getText().toString().trim();
        // Checks stop at the first missing field, in the order recipient, phone, address, and send
        // nothing to the server.
        if (StringUtils.isEmpty(to)) {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "请填写收货人");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "请填写联系电话");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "请填写收货地址");
            return;
        }
        RequestParams pm = new RequestParams();
        pm.put("to", to);
        pm.put("phone", phone);
        pm.put("address", address);
        // An empty lid means no address was loaded, so a new one is added; otherwise the existing
        // one is edited by lid. A load reply with data {} gives lid "", since optString returns ""
        // for a missing key.
        if (lid.equals("")) {
            // Tag 1 makes handler send the reply to getSave.
            IHttp.doPost(this, handler, IConstant.POST_ADD_LOGISTICS, pm, 1);
        } else {
            pm.put("lid", lid);
            IHttp.doPost(this, handler, IConstant.POST_EDIT_LOGISTICS, pm, 1);
        }
    }

    /**
     * 读取地址：data 为 {lid, to, phone, address}，没有地址时为 {}
     */
    private void getLogistics(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when "code" is missing, so such a reply takes the success branch.
            int code = object.optInt("code");
            String msg = object.optString("msg");
            switch (code) {
                case 0:
                    // A missing "data" gives "", and new JSONObject("") throws JSONException,
                    // which is caught below with lid left unchanged.
                    String data = object.optString("data");
                    JSONObject json_data = new JSONObject(data);
                    lid = json_data.optString("lid");
                    // The boxes are filled only when an address exists; for data {} they stay as
                    // typed.
                    if (!lid.equals("")) {
                        address_to.setText(json_data.optString("to"));
                        address_phone.setText(json_data.optString("phone"));
                        address_detail.setText(json_data.optString("address"));
                    }
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * 保存地址：成功时提示服务器的 msg 并关闭界面
     */
    private void getSave(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            switch (code) {
                case 0:
                    // STATE_FALSE here only means "show a toast"; the toast message is queued
                    // before STATE_TRUE, so it is handled before the screen closes.
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 400 消息的 arg1：0 读取地址，1 保存地址
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.TYPE400:
                    // msg.obj must be non-null here, since toString is called on it.
                    String json = msg.obj.toString();
                    // Any arg1 other than 0 is treated as a save reply.
                    if (msg.arg1 == 0) {
                        getLogistics(json);
                    } else {
                        getSave(json);
                    }
                    break;
                case IHandler.STATE_TRUE://关闭界面
                    finish();
                    break;
                case IHandler.STATE_FALSE://吐丝消息提示
                    IHandler.Toast(AddressActivity.this, msg.obj.toString());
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
        // Paired with onPageEnd in onPause so each visit is counted as one page view.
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
