/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi), which no registry serves.
 * Written from its callers (WXEntryActivity reads errCode: 0 success, -2 cancelled, -4 denied).
 * WeChat's reply reaches the app as an intent whose int extra EXTRA_ERR_CODE holds errCode;
 * IWXAPI.handleIntent turns it into a BaseResp.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    /**
     * Intent extra (int) that carries WeChat's reply code.
     */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";

    public int errCode;
}
