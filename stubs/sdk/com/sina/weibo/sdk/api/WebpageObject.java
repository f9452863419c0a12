/*
 * Stand-in for the Weibo share SDK's WebpageObject (com.sina.weibo.sdk.api), which no registry
 * serves. Written from its caller WBShare: the fields it sets and the thumbnail, kept as PNG bytes
 * as they would travel to the Weibo app.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        thumbData = os.toByteArray();
    }
}
