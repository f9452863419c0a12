/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), which no registry
 * serves. Written from its caller WXEntryActivity: a web page with its title, description and
 * thumbnail bytes.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
