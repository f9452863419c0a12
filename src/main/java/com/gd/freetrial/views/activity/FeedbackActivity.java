/*
 * Lets the user type feedback of up to 300 characters, shows how many remain, and posts the text
 * with device details to the feedback URL. A TextWatcher built in an instance initializer sends
 * the remaining count to the handler as a what 0 message, and the handler shows it as coloured
 * HTML in word_limit. Tapping send checks the network and the text, fills the shared obj map, and
 * sendShaiDan copies that map into the POST parameters. The reply reaches the handler's TYPE400
 * case, and getData turns its code into a toast.
 */
package com.gd.freetrial.views.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
@ContentView(R.layout.feedback)
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "FeedbackActivity";
    @ViewInject(R.id.feed_edit)
    private EditText feed_edit;
    @ViewInject(R.id.word_limit)
    private TextView word_limit;
    private Context mContext;
    private TextWatcher mTextWatcher;
    /**
     * Reused across sends: each tap overwrites the same keys before sendShaiDan reads them.
     */
    private Map<String, String> obj = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        mContext = this;
        initUi();
    }

    private void initUi() {
        // Hard cap of 300 characters, the same figure afterTextChanged uses to count the
        // characters left.
        feed_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        // mTextWatcher is already set here, because the instance initializer below runs when the
        // activity is constructed, before onCreate.
        feed_edit.addTextChangedListener(mTextWatcher);
        findViewById(R.id.sendbtn).setOnClickListener(this);
        findViewById(R.id.button_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendbtn:
                boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(this);
                if (network_status_bool) {
                    // Trimmed, so text made only of spaces counts as empty and is refused.
                    String content = feed_edit.getText().toString().trim();
                    if (content.length() <= 0) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "无法发送空的反馈意见");
                        return;
                    }
                    obj.put("content", content);
                    obj.put("platform", "android");
                    obj.put("device", Main.getLocalMacAddressFromWifiInfo(this));
                    // The Android release and the device model, joined by an underscore.
                    obj.put("os", Build.VERSION.RELEASE + "_" + Build.MODEL);
                    obj.put("ver", Utils.getVersion(mContext));
                    sendShaiDan();
                } else {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "无法连接网络");
                }
                break;
            case R.id.button_left:
                finish();
                break;
        }

    }

    //发送反馈数据到服务器
    private void sendShaiDan() {
        String url = IConstant.POST_FEEDBACK_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", obj.get("content"));
        params.put("device", obj.get("device"));
        params.put("platform", obj.get("platform"));
        params.put("os", obj.get("os"));
        params.put("ver", obj.get("ver"));
        params.put("time", obj.get("time"));
        // Wraps the map in the HTTP library's RequestParams so the values are sent as the request
        // parameters of the POST.
        RequestParams pm = new RequestParams(params);
        IHttp.doPost(this, handler, url, pm, 1);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://that is set Words Length
                    // arg1 carries the remaining character count computed in afterTextChanged.
                    int len = msg.arg1;
                    String size = StringUtils.makeHtmlStr("还能输入", "#616161");
                    size += StringUtils.makeHtmlStr(len + "", "#2575AC");
                    size += StringUtils.makeHtmlStr("个字", "#616161");
                    word_limit.setText(Html.fromHtml(size));
                    break;
                case IHandler.TYPE400:
                    String json = msg.obj.toString();
                    getData(json);
                    break;
                case IHandler.STATE_FALSE://Toast
                    IHandler.Toast(FeedbackActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Reads code and msg from the reply. Code 0 shows a fixed success toast, any other code shows
     * the server's msg, and malformed JSON is only printed.
     */
    private void getData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int result_code = object.optInt("code");
            String msg = object.optString("msg");
            switch (result_code) {
                case 0:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "提交成功");
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest text recorded by onTextChanged, which afterTextChanged reads to count the characters
     * left.
     */
    private CharSequence temp;

    {
        // Assigned in an instance initializer, which runs at construction, before initUi attaches
        // this watcher.
        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLength = 300;
                // Remaining characters are 300 minus the current length; for example, 120 typed
                // characters leave 180.
                int size = maxLength - temp.length();
                // Sent with what 0, which the handler's first case uses to redraw the word_limit
                // text.
                IHandler.sendMessage(handler, 0, size, null);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //手动统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking and timing started in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }


}
