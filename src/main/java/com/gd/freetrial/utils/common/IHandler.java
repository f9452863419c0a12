/*
 * Constant pool for Handler message codes, state codes, action strings, share and pay settings,
 * plus three small helpers for toasts and messages. The helpers build a plain Message and hand it
 * to the caller's Handler, so what happens next depends entirely on that handler's handleMessage.
 * Codes are grouped only by convention: some values repeat across groups, so a handler must know
 * which group a message came from.
 */
package com.gd.freetrial.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 派发消息的常量池
 * 
 * */
public class IHandler {

	/* HANDLER消息传递 */
	public static final int TYPE0 = 0;
	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;

	/* 判断状态 */
	public static final int STATE_TRUE = 2001;
	public static final int STATE_FALSE = 2002;

	public static final int TYPE200 = 200;
	public static final int TYPE201 = 201;
	public static final int TYPE400 = 400;
	public static final int TYPE9000 = 9000;

	public static final String SHOP_ACTION = "MainShopping";
	public static final String HOME_ACTION = "MainHome";

	// 标识符
	public static final String MAIN_ACTION = "Main";
	public static final String MAINHOME_ACTION = "Ox001";
	public static final String MAINCOMMODITY_ACTION = "Ox002";
	public static final String MAINBASKSINGLE_ACTION = "Ox003";
	public static final String MAINSHOPPING_ACTION = "Ox004";
	public static final String MAINUSER_ACTION = "Ox005";
	public static final String RL_ACTION = "Ox006";
	public static final String BillsFragment = "Ox007";

	public static final String MainUserBottomAdapter_ACTION = "MainUserBottomAdapter";
	public static final String ShareViewAdapter_ACTION = "ShareViewAdapter";

	/* 微信 */
	public static final int THUMB_SIZE = 150;
	public static final String KEY_SHARE_TYPE = "key_share_type";

	/** 支付宝 */
	public static final String PAY_TYPE1 = "0";

	public static final int SDK_PAY_FLAG = 2;

	/* 程序入口 */
	public static final String METHOD_SET_CONTENTVIEW = "setContentView";
	public static final String METHOD_FIND_VIEW_BY_ID = "findViewById";

	/**
	 * Shows a short toast; the context must be usable on the UI thread.
	 */
	public static void Toast(Context activity, String info) {

		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Despite its name, shows nothing itself: it sends a message with what set to num and obj
	 * attached, and the receiving handler decides what to display.
	 */
	public static void showToast(Handler handler, int num, Object obj) {
		Message message = new Message();
		message.what = num;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * Like showToast, but also sets arg1, so one what code can carry an extra int, e.g.
	 * sendMessage(h, TYPE1, 3, data).
	 */
	public static void sendMessage(Handler handler, int i, int num, Object obj) {
		Message message = new Message();
		message.what = i;
		message.arg1 = num;
		message.obj = obj;
		handler.sendMessage(message);
	}

}
