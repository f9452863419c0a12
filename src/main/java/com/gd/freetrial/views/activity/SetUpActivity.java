/*
 * Shows the app version with back and logout buttons, and a logout reply always ends in a local
 * sign-out. The reply reaches the handler as TYPE400, and getData turns every result, including an
 * unparsable body, into a STATE_FALSE toast. STATE_FALSE then posts STATE_TRUE, which sends two
 * broadcasts and closes the screen, so the server's code changes only the toast text.
 */
package com.gd.freetrial.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.setup_activity)
public class SetUpActivity extends AppCompatActivity implements View.OnClickListener {
	private final String mPageName = "SetUpActivity";
	@ViewInject(R.id.text_version)
	TextView text_version;
	/**
	 * Set in onCreate and passed to the analytics calls.
	 */
	private Context mContext ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		mContext=this;
		initUI();
	}
	
	private void initUI(){
		text_version.setText(Utils.getVersion(this));
		findViewById(R.id.button_exit).setOnClickListener(this);
		findViewById(R.id.button_left).setOnClickListener(this);
	}
	
	private void getExit(){
		// Sends the logout request, whose reply arrives in the handler as TYPE400.
		IHttp.doGet(this, handler,IConstant.GET_LOGOUT,0);
	}
	
	/**
	 * Code 0 and every other code take the same path and show msg. A malformed body shows a fixed
	 * failure text instead.
	 */
	private void getData(String json){
    	try {
			JSONObject object = new JSONObject(json);
			int code = object.optInt("code");
			String msg = object.optString("msg");
			switch (code) {
			case 0:
				IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
				break;
			default:
				IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
				break;
			}
		} catch (JSONException e) {
			IHandler.showToast(handler, IHandler.STATE_FALSE, "注销失败");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			SetUpActivity.this.finish();
			break;
		case R.id.button_exit:
			getExit();
			break;
		default:
			
			break;
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IHandler.TYPE400:
				String json=msg.obj.toString();
				SetUpActivity.this.getData(json);
				break;
			case IHandler.STATE_TRUE:
				// Sends action Ox005 with code "0" and action MainShopping with code "2002", then
				// closes this screen.
				Intent mIntent = new Intent("Ox005");
			       mIntent.putExtra("code", "0");
			       SetUpActivity.this.sendBroadcast(mIntent);
			       Intent shopIntent = new Intent("MainShopping");
			       shopIntent.putExtra("code", "2002");
			       SetUpActivity.this.sendBroadcast(shopIntent);
			       SetUpActivity.this.finish();
			       break;
			case IHandler.STATE_FALSE:
				IHandler.Toast(SetUpActivity.this, msg.obj.toString());
				// Posting STATE_TRUE after the toast makes every toast on this screen lead to the
				// broadcasts and to finish.
				IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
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
        // Analytics tracking uses mContext, which is this activity.
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
