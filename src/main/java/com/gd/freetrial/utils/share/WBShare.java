/*
 * Shows a share preview and posts it to Weibo as a webpage message through the Weibo share API
 * held in KeyApplication. init fills the preview from the ShareBean extra, registers the app with
 * the API and wires the buttons. A share click builds and sends the message in sendSingleMessage.
 * Weibo's reply reaches onResponse through handleWeiboResponse, which is called from onNewIntent
 * when the running instance receives a new intent, and from init when the activity is recreated
 * with saved state.
 */
package com.gd.freetrial.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.views.commons.KeyApplication;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.entry)
public class WBShare extends Activity implements IWeiboHandler.Response {

    @ViewInject(R.id.picture)
    ImageView picture;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.is_timeline_cb)
    CheckBox isTimelineCb;

    String url = null;
    String mTitle = null;
    String mContent = null;
    String webpageUrl = null;

    private final String mPageName = "WBShare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills every annotated field, including button_left, btn_cancel and btn_share
        // declared further down, before init uses them.
        ViewInjectUtils.inject(this);

        init(savedInstanceState);
    }

    @ViewInject(R.id.button_left)
    RelativeLayout button_left;

    @ViewInject(R.id.btn_cancel)
    LinearLayout btn_cancel;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reply from Weibo that arrives as a new intent for this running instance is decoded
        // here and delivered to onResponse.
        KeyApplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private void init(Bundle savedInstanceState) {
        ParcelableUtil pu = getIntent().getParcelableExtra("shareBean");
        ShareBean sb = pu.getShareBean();
        url = sb.getPicture();
        if (!StringUtils.isEmpty(url))
        KeyApplication.getInstance().displayImage(url, picture);
        mTitle = sb.getTitle();
        mContent = sb.getContent();
        webpageUrl = sb.getUrl();

        title.setText(mTitle);
        content.setText(mContent);
        isTimelineCb.setVisibility(View.INVISIBLE);;
        findViewById(R.id.tishi).setVisibility(View.INVISIBLE);;




        // 注册到新浪微博
        KeyApplication.mWeiboShareAPI.registerApp();
        // When the activity is recreated from saved state, the current intent is also passed to
        // handleWeiboResponse, so a reply it carries still reaches onResponse.
        if (savedInstanceState != null) {
            KeyApplication.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSingleMessage();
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
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse!= null) {
            // Codes 0, 1 and 2 map to the success, canceled and failed toasts; any other code, and
            // a null response, show nothing.
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this,
                            getString(R.string.weibosdk_toast_share_failed), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @ViewInject(R.id.btn_share)
    LinearLayout btn_share;



    private void sendSingleMessage() {

        WeiboMessage weiboMessage = new WeiboMessage();

        WebpageObject webObject = new WebpageObject();
        // identify gets a fresh GUID for each message. The thumbnail is taken from the preview
        // ImageView, so picture must already hold a BitmapDrawable; otherwise the cast or the
        // getBitmap call throws.
        webObject.identify = Utility.generateGUID();
        webObject.title = mTitle;
        webObject.description = mContent;
        // 设置Bitmap类型的缩略图到网页对象里
        Bitmap bitmap  = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        webObject.setThumbImage(bitmap);
        // actionUrl carries the link from the ShareBean, and defaultText repeats the content.
        webObject.actionUrl = webpageUrl;
        webObject.defaultText = mContent;
        weiboMessage.mediaObject = webObject;
        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // No result comes back from this call; the outcome arrives later through onResponse.
        KeyApplication.mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same analytics page pairing as in onResume, keyed by mPageName.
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
