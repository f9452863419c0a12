/*
 * A plain holder of the five share texts, set and read through paired accessors. It carries no
 * logic, and ParcelableUtil copies these same five fields in a fixed order to move it between
 * screens.
 */
package com.gd.freetrial.model.bean;

/**
 * 分享内容：标题、内容、图片、链接；wx_url is the link sent to WeChat, url the one for QQ and Weibo.
 */
public class ShareBean {

    private String title;
    private String content;
    private String picture;
    /**
     * Kept apart from wx_url, so the two links can differ; neither is checked for format.
     */
    private String url;
    private String wx_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }
}
