/*
 * Stand-in for the Weibo share SDK's WeiboMessage (com.sina.weibo.sdk.api), which no registry
 * serves. Written from its caller WBShare: the message holds one web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public WebpageObject mediaObject;
}
