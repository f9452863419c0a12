/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry serves.
 * Written from its callers in the app (KeyApplication, AppRegister, WXEntryActivity); it holds only
 * the members they call. WeChat itself is another app, so this stand-in only answers as the SDK
 * would: see WXAPIFactory for how the answers are made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /**
     * Registers the app id with WeChat; true when the id is given.
     */
    boolean registerApp(String appId);

    /**
     * Hands a request to WeChat, which answers by starting the app's wxapi.WXEntryActivity with its
     * reply (the user shared); true when the request is given.
     */
    boolean sendReq(BaseReq req);

    /**
     * Passes WeChat's reply, when the intent carries one (int extra BaseResp.EXTRA_ERR_CODE), to
     * handler.onResp and returns true; otherwise does nothing and returns false.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
