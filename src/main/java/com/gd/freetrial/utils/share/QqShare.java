/*
 * Shows a share preview and sends it to QQ through the Tencent SDK. init reads a ShareBean from
 * the launching intent, fills the preview views, stages the share values in a map and wires the
 * share, back and cancel buttons. A share click turns that map into the Bundle passed to
 * shareToQQ. The outcome returns through onActivityResult to shareListener, whose callbacks show a
 * toast or a dialog, while onResume and onPause report page start and end to analytics under one
 * page name.
 */
package com.gd.freetrial.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShareBean;
import com.gd.freetrial.model.bean.util.ParcelableUtil;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.Util;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.views.commons.KeyApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

@ContentView(R.layout.entry)
public class QqShare extends Activity  {

    @ViewInject(R.id.picture)
    ImageView picture;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.is_timeline_cb)
    CheckBox isTimelineCb;
    @ViewInject(R.id.button_left)
    RelativeLayout button_left;
    @ViewInject(R.id.btn_cancel)
    LinearLayout btn_cancel;
    @ViewInject(R.id.btn_share)
    LinearLayout btn_share;

    String url = null;
    String mTitle = null;
    String mContent = null;
    String webpageUrl = null;

    private final String mPageName = "QqShare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the annotated view fields, so injection must run before it.
        ViewInjectUtils.inject(this);

        init();
    }


    private void init() {
        Intent intent = getIntent();
        ParcelableUtil pu = intent.getParcelableExtra("shareBean");
        // The launching intent must carry a "shareBean" extra; without it pu is null and this call
        // throws.
        ShareBean sb = pu.getShareBean();
        url = sb.getPicture();
        // The preview image is loaded only when the picture address is non-empty, but the same
        // address is still passed to QQ as imageUrl.
        if (!StringUtils.isEmpty(url))
        KeyApplication.getInstance().displayImage(url, picture);
        mTitle = sb.getTitle();
        mContent = sb.getContent();
        webpageUrl = sb.getUrl();
        title.setText(mTitle);
        content.setText(mContent);
        isTimelineCb.setVisibility(View.INVISIBLE);;
        findViewById(R.id.tishi).setVisibility(View.INVISIBLE);;

        // Final so that the share click listener can capture it; the values are fixed here and
        // read again on every share click.
        final HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("SHARE_TO_QQ_TITLE",
                    mTitle);
        hashMap.put("SHARE_TO_QQ_SUMMARY",
                    mContent);
        hashMap.put("SHARE_TO_QQ_TARGET_URL",
                    webpageUrl);
        hashMap.put("SHARE_TO_QQ_IMAGE_URL", url);
        hashMap.put("SHARE_TO_QQ_APP_NAME", mTitle);
        // The "key" extra picks the cflag value: "0" gives 2 and any other string gives 1. If the
        // extra is missing, getStringExtra returns null and equals throws.
        if (intent.getStringExtra("key").equals("0"))
            hashMap.put("SHARE_TO_QQ_EXT_INT", String.valueOf(2));
        else
        hashMap.put("SHARE_TO_QQ_EXT_INT", String.valueOf(1));

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickShare(hashMap);
            }
        });

        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.popup_anim_in, R.anim.popup_anim_out);
                finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.popup_anim_in, R.anim.popup_anim_out);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Tencent SDK so that shareListener gets the share callback;
        // without this call, no outcome is reported.
        Tencent.onActivityResultData(requestCode,resultCode,data,shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void onClickShare(HashMap<String, String> hashMap) {
        final Bundle params = new Bundle();
        // The map entries are copied under the Bundle keys the SDK reads, and the app name reuses
        // the title.
        params.putInt("req_type", 1);
        params.putString("title",
                hashMap.get("SHARE_TO_QQ_TITLE"));
        params.putString("summary",
                hashMap.get("SHARE_TO_QQ_SUMMARY"));
        params.putString("targetUrl",
                hashMap.get("SHARE_TO_QQ_TARGET_URL"));
        params.putString("imageUrl",
                hashMap.get("SHARE_TO_QQ_IMAGE_URL"));
        params.putString("appName",
                hashMap.get("SHARE_TO_QQ_APP_NAME"));
        // Parses back the "1" or "2" stored in init.
        int ext = Integer.valueOf(hashMap.get("SHARE_TO_QQ_EXT_INT"));
        params.putInt("cflag",
                ext);


        KeyApplication.mTencent.shareToQQ(QqShare.this, params, shareListener);
    }

    IUiListener shareListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // ret 0 counts as success; any other value shows a failure dialog.
            int ret = values.optInt("ret");
            if (ret == 0) {
                Util.toastMessage(QqShare.this, "分享成功");
            } else
                Util.showResultDialog(QqShare.this, "返回为空", "分享失败");

        }
    };

    /**
     * Adapts the SDK's IUiListener: onComplete casts the raw response to JSONObject and passes it
     * to doComplete, an empty hook that shareListener overrides. Errors and cancels are handled
     * here on behalf of shareListener.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {

        }
        @Override
        public void onError(UiError e) {
            Util.toastMessage(QqShare.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Toast.makeText(QqShare.this, "取消分享", Toast.LENGTH_LONG).show();
            Util.toastMessage(QqShare.this, "取消分享");
            Util.dismissDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, both under mPageName, so the
        // analytics page time covers the period the screen is visible.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
}
