/*
 * Stand-in for the Weibo share SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), which no
 * registry serves. Written from its caller KeyApplication: it makes the IWeiboShareAPI. The Weibo
 * app is not reached; sendRequest answers the calling activity as the Weibo app would, with a reply
 * intent to that activity carrying the int extra BaseResponse.EXTRA_ERR_CODE (0 when the request
 * holds a message, 2 otherwise), flagged clear-top and single-top so that the running activity
 * gets it in onNewIntent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInWeiboShareAPI();
    }

    private static class StandInWeiboShareAPI implements IWeiboShareAPI {

        private boolean registered = false;

        @Override
        public boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            Intent reply = new Intent(activity, activity.getClass());
            reply.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            reply.putExtra(BaseResponse.EXTRA_ERR_CODE, request.message != null ? 0 : 2);
            activity.startActivity(reply);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (!registered || intent == null || handler == null
                    || !intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERR_CODE, 0);
            handler.onResponse(response);
            return true;
        }
    }
}
