/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. Written from its callers (KeyApplication, AppRegister): it makes an IWXAPI that answers
 * as the SDK does for well-formed calls. WeChat is another app and is not reached; it plays
 * WeChat's part after a share as WeChat does: its reply (the user shared, errCode 0) comes back as
 * an intent that starts the app's wxapi.WXEntryActivity with the int extra BaseResp.EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            Intent reply = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            reply.putExtra(BaseResp.EXTRA_ERR_CODE, 0);
            reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(reply);
            return true;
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
