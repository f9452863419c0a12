/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. Written from its callers (KeyApplication, AppRegister): it makes an IWXAPI that answers
 * as the SDK does for well-formed calls. WeChat is another app and is not reached; its reply comes
 * back only as an intent to WXEntryActivity carrying the int extra BaseResp.EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI();
    }

    private static class StandInWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return req != null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
