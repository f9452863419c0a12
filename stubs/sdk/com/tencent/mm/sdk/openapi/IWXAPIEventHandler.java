/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi), which no registry
 * serves. Written from its implementer WXEntryActivity: the callbacks IWXAPI.handleIntent calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
