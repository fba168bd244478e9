/*
 * One pushed advertisement: id, title, summary, two image addresses, link, click count, publish
 * time and type, all text set through setters. Only the title, the big image address and the link
 * have getters, so only those three reach any reader. The other values are stored but cannot be
 * read here.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 首页推送的一条广告，取自广告接口 data 数组的一项
 * （abstract、big_img、click、id、insert_time、link、small_img、title、type）。
 * The two image URLs are already prefixed with the image host by AdvertisementAPI.
 */
public class AdvertisementPushModel {

    private String id;
    /** 广告标题 */
    private String msgTitle;
    /** 广告摘要 */
    private String msgContent;
    /** 首页大图地址 */
    private String homePageImgUrl;
    /** 消息小图地址 */
    private String msgImgUrL;
    /** 点击后打开的链接 */
    private String url;
    /** 点击数 */
    private String click;
    /** 发布时间 */
    private String insert_time;
    /** 广告类型 */
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Returned as stored; this class adds no host prefix, so whatever fills it must supply a
     * complete address.
     */
    public String getHomePageImgUrl() {
        return homePageImgUrl;
    }

    public void setHomePageImgUrl(String homePageImgUrl) {
        this.homePageImgUrl = homePageImgUrl;
    }

    public void setMsgImgUrL(String msgImgUrL) {
        this.msgImgUrL = msgImgUrL;
    }

    /**
     * Null until setUrl runs, so check it before opening.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
