/*
 * Stand-in for the Weibo share SDK's IWeiboHandler (com.sina.weibo.sdk.api.share), which no
 * registry serves. Written from its implementer WBShare: only the Response callback.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
