/*
 * Login form: checks the phone and password, posts them with device details to POST_LOGIN, and on
 * success sends three broadcasts. Clicks go to onClick. checkInfo validates, then sendLogin posts
 * with request id 1. The reply reaches `handler` as TYPE400 and getData reads its code. Validation
 * errors and server messages are posted as STATE_FALSE and shown as toasts.
 */
package com.gd.freetrial.views.fragmet;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseFragment implements View.OnClickListener {

	private View view;
	private final String mPageName = "Login";

	private TextView btn_forget_password;
	private FloatingLabelView input_username;
	private FloatingLabelView input_password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.login_fragment, null);
		}
		initUI();
		initTextHint();
		initOnClick();
		return view;
	}

	private void initUI() {
		btn_forget_password = (TextView) view
				.findViewById(R.id.btn_forget_password);
		// Underlines the forgot-password text and smooths its glyph edges.
		btn_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		btn_forget_password.getPaint().setAntiAlias(true);
		
		input_username = (FloatingLabelView)view.findViewById(R.id.input_username);
		input_password = (FloatingLabelView)view.findViewById(R.id.input_password);
		input_username.setInputType(4);
	}
	
	private void initTextHint() {
		input_username.setTextHint("请输入注册手机号码");
		input_password.setTextHint("请输入您的密码");
	}

	private void initOnClick() {
		view.findViewById(R.id.btn_login).setOnClickListener(Login.this);
		view.findViewById(R.id.btn_forget_password).setOnClickListener(Login.this);
		view.findViewById(R.id.button_clear).setOnClickListener(Login.this);
	}
	private void checkInfo(){
		// Both values are trimmed, so surrounding spaces count toward neither the emptiness nor
		// the length checks.
		String phone = input_username.getText().trim();
		String password = input_password.getText().trim();
		if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(password)) {
			Matcher mphone = Utils.pPhone.matcher(phone);
			// Needs exactly 11 characters and a full match of Utils.pPhone; the password must then
			// be 6 to 18 characters inclusive, so 5 is refused and 18 accepted.
			if (phone.length() == 11 && mphone.matches()) {
				if (password.length() >= 6 && password.length() <= 18) {
					sendLogin(phone, password);
				}else {
					IHandler.showToast(handler, IHandler.STATE_FALSE, "密码长度为6~18位");
				}
			}else {
				IHandler.showToast(handler, IHandler.STATE_FALSE, "无效的手机号码");
			}
		}else {
			IHandler.showToast(handler, IHandler.STATE_FALSE, "请将登录信息补全");
		}
	}
	private void sendLogin(String phone, String password) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", phone);
		hashMap.put("password", password);
		hashMap.put("ua", "android");
		// The device field comes from Main.getLocalMacAddressFromWifiInfo and the os field joins
		// the release and model, such as "<release>_<model>".
		hashMap.put("device", Main.getLocalMacAddressFromWifiInfo(getActivity()));
		hashMap.put("os", Build.VERSION.RELEASE + "_"
				+ Build.MODEL); // 设备型号设+备号
		hashMap.put("ver", Utils.getVersion(getActivity()));

		RequestParams params = new RequestParams(hashMap);
		// Tagged with id 1, but the handler here ignores arg1 and parses every TYPE400 reply as a
		// login result.
		IHttp.doPost(getActivity(), handler, IConstant.POST_LOGIN,
				params, 1);
	}
	
	private void getData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			String msg = jsonObject.optString("msg");
			switch (code) {
			case 0:
				//登录成功后发送广播通知其他页面
				Intent intent = new Intent("Ox006");
				intent.putExtra("code", "0");
				getActivity().sendBroadcast(intent);
				Intent mIntent = new Intent("Ox005");
				mIntent.putExtra("code", "0");
				getActivity().sendBroadcast(mIntent);
				Intent shopIntent = new Intent("MainShopping");
				shopIntent.putExtra("code", "2001");
				getActivity().sendBroadcast(shopIntent);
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
	 * Each click flips this flag and passes the new value to setPassword, so the field alternates
	 * between the two display modes.
	 */
	private boolean clear_state = true;/*true显示小眼睛，false眼睛*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear:
			if (clear_state) {
				clear_state = false;
				input_password.setPassword(false);
				// The cursor goes to the end of the trimmed text, so trailing spaces stay after
				// it.
				input_password.input.setSelection(input_password.getText().trim().length());
			}else {
				clear_state = true;
				input_password.setPassword(true);
				input_password.input.setSelection(input_password.getText().trim().length());
			}
			break;
		case R.id.btn_forget_password:
			// Shows a toast only; no reset flow is started.
			IHandler.showToast(handler, IHandler.STATE_FALSE, "忘记密码");
			break;
		case R.id.btn_login:
			checkInfo();
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) // 页面已关闭，迟到的消息不再处理
				return;
			switch (msg.what) {
			case IHandler.TYPE400:
				String json = msg.obj.toString();
				getData(json);
				break;
			case IHandler.STATE_FALSE:
				IHandler.Toast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for analytics page timing.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
