/*
 * Stand-in for the Weibo share SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share), which no
 * registry serves. Written from its callers (KeyApplication, WBShare); it holds only the members
 * they call. See WeiboShareSDK for how the Weibo app's reply is carried.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    /**
     * Sends the request to Weibo; its reply comes back to the activity as a new intent.
     */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    /**
     * Passes the Weibo reply the intent carries (int extra BaseResponse.EXTRA_ERR_CODE) to
     * handler.onResponse and returns true; false when there is none or registerApp has not run.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
