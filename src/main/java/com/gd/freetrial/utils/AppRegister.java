/*
 * Broadcast receiver that registers the app with WeChat whenever it is triggered.
 */
package com.gd.freetrial.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gd.freetrial.utils.common.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh API object is created on each broadcast; registerApp binds it to
		// Constants.WX_APP_ID.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.WX_APP_ID);
	}

}
