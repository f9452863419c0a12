/*
 * Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), which no registry
 * serves. Written from its caller WXEntryActivity: only its Req, carrying the message and the
 * scene (0 chat, 1 Moments).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    /**
     * Type answered by Req.getType().
     */
    public static final int TYPE_SEND_MESSAGE = 1;

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE_SEND_MESSAGE;
        }
    }
}
