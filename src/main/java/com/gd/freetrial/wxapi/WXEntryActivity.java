/*
 * Shows a preview of a share item and sends it to WeChat as a webpage message. The picture, title,
 * content and link come from a ParcelableUtil extra. Pressing share builds the message, attaches a
 * downscaled thumbnail, picks timeline or chat from the checkbox, sends through the app-wide api
 * and finishes. WeChat's reply comes back through handleIntent into onResp. onResp toasts the
 * outcome and, for type "0", fires a notify GET, and the handler turns the server's error messages
 * into toasts. The static key and type carry the launch values over to the instance that receives
 * the reply.
 */
package com.gd.freetrial.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.commons.KeyApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.entry)
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@ViewInject(R.id.picture)
	ImageView picture;

	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.content)
	TextView content;

	@ViewInject(R.id.btn_share)
	LinearLayout btn_share;

	@ViewInject(R.id.btn_cancel)
	LinearLayout btn_cancel;
	
    @ViewInject(R.id.button_left)
    RelativeLayout button_left;

	@ViewInject(R.id.is_timeline_cb)
	CheckBox isTimelineCb;

	// 友盟页面统计
	private final String mPageName = "WXEntryActivity";
	private static final int THUMB_SIZE = 150;

	Intent intent;
	/**
	 * Picture URL for the preview image; webpageUrl is the link actually sent.
	 */
	String url = "";
	String mTitle = "";
	String mContent = "";
	String webpageUrl = "";
	static String key = "";
	Bitmap thumb = null;
	/**
	 * Defaults to "1"; onResp sends the notify request only when type is "0". Static, like key,
	 * because WeChat's reply arrives in a new instance after the preview has finished.
	 */
	static String type = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before init, which reads every annotated view field.
		ViewInjectUtils.inject(this);

		init();
	}

	private void init() {
		try {
			intent = getIntent();
			ParcelableUtil pu = intent.getParcelableExtra("shareBean");
			// Without the extra, the text fields stay empty and the static key and type keep
			// whatever an earlier launch stored.
			if (pu != null) {
				ShareBean sb = pu.getShareBean();
				url = sb.getPicture();
				mTitle = sb.getTitle();
				mContent = sb.getContent();
				webpageUrl = sb.getWx_url();
				key = intent.getStringExtra("key");
				type = intent.getStringExtra("type");
			}

			// An empty URL leaves the picture view with its layout drawable.
			if (!StringUtils.isEmpty(url)) {
				KeyApplication.getInstance().displayImage(url, picture);
			}
			title.setText(mTitle);
			content.setText(mContent);

			// 处理微信传入的 Intent
			KeyApplication.api.handleIntent(getIntent(), this);

			// Key "1" forces timeline sharing by checking and hiding the checkbox and its hint. A
			// null key throws here, and the catch below then leaves the three click listeners
			// unset.
			if (key.equals("1")) {// 朋友圈
				isTimelineCb.setChecked(true);
				isTimelineCb.setVisibility(View.INVISIBLE);
				findViewById(R.id.tishi).setVisibility(View.INVISIBLE);
			}

			btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendWeb();
				}
			});

			button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back and cancel both close the preview without sending anything.
                    overridePendingTransition(R.anim.popup_anim_in, R.anim.popup_anim_out);
                    finish();
                }
            });

			btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overridePendingTransition(R.anim.popup_anim_in, R.anim.popup_anim_out);
                    finish();
                }
            });
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送网页链接到微信
	 */
	private void sendWeb() {

		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mTitle;
			msg.description = mContent;
			if (picture != null) {
				Bitmap uncompartessMap;
				// Assumes the loaded drawable is a BitmapDrawable; the thumbnail is scaled toward
				// 240 by 240.
				uncompartessMap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
				thumb = ratio(uncompartessMap, 240, 240);
			}
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 1：朋友圈，0：会话
			req.scene = isTimelineCb.isChecked() ? 1 : 0;
			// The preview closes right after sending; the result arrives later through onNewIntent
			// or a fresh launch.
			KeyApplication.api.sendReq(req);
			finish();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Encodes the image to PNG in memory, re-encodes it once if the first result exceeds 40 KB,
	 * then reads only the bounds and decodes again with an integer sample factor taken from the
	 * longer side. A 200x100 image is under both targets, so be stays 1 and it is returned at full
	 * size.
	 */
	public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, os);
		if (os.toByteArray().length / 1024 > 40) {
			os.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.PNG, 60, os);// 以质量60重新压缩，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = pixelH;
		float ww = pixelW;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For 1000x600 with a 240 target, be = 4 and the decode yields about 250x150; a square
		// image is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		is = new ByteArrayInputStream(os.toByteArray());
		bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		return bitmap;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return the intent WeChat delivered.
		setIntent(intent);
		KeyApplication.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type is ignored.
		if (req != null) {
			switch (req.getType()) {
			default:
				break;
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp != null) {
			int result = 0;

			switch (resp.errCode) {
			case 0:
				result = R.string.errcode_success;

				// The notify request goes out only for type "0"; with key "1" the query appended
				// to GET_SHARE_NOTIFY is "type=0&share_way=1".
				if (type.equals("0")) {
					String url = IConstant.GET_SHARE_NOTIFY + "type=" + type + "&share_way=" + key;
					IHttp.doGet(this, handler, url, 0);
				}

				break;
			case -2:
				result = R.string.errcode_cancel;
				break;
			case -4:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}

			// Each non-null response shows its result toast and closes the activity.
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private String buildTransaction(final String type) {
		// Tags the request with "webpage" followed by the current millisecond count, or just the
		// count when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumb != null) {
			thumb.recycle();
			thumb = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any thumbnail left from an earlier send, so the next share decodes a fresh one.
		if (thumb != null) {
			thumb.recycle();
			thumb = null;
		}
		// Umeng page timing starts here and ends in onPause, so the two must stay paired.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Receives results for the notify request, since this handler is what onResp passes to doGet.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IHandler.TYPE400:
				int queue = msg.arg1;
				String json = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(json);
					// optString yields an empty string when "msg" is absent, so the toast is then
					// blank.
					String data = jObject.optString("msg");
					IHandler.showToast(handler, IHandler.STATE_FALSE, data);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case IHandler.STATE_FALSE:
				// The message object is shown as a toast, which is how the server's "msg" text
				// reaches the user.
				IHandler.Toast(WXEntryActivity.this, msg.obj.toString());

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
