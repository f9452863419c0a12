/*
 * Stand-in for the Weibo share SDK's BaseResponse (com.sina.weibo.sdk.api.share), which no
 * registry serves. Written from its caller WBShare, which reads errCode (0 success, 1 cancelled,
 * 2 failed). The Weibo app's reply intent carries errCode as the int extra EXTRA_ERR_CODE.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    /**
     * Intent extra (int) that carries the Weibo app's reply code.
     */
    public static final String EXTRA_ERR_CODE = "weibo_resp_err_code";

    public int errCode;
}
