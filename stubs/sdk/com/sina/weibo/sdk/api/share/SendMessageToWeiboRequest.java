/*
 * Stand-in for the Weibo share SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk.api.share),
 * which no registry serves. Written from its caller WBShare: the transaction id and the message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {

    public String transaction;
    public WeiboMessage message;
}
