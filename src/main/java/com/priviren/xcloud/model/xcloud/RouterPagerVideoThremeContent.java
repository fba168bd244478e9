/*
 * One content item of a home-page theme: text, link, picture, title and a type that decides how a
 * tap opens it. The nested enum turns the reply's numeric "type" into VIDEO or ARTICLE.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 推荐首页主题中的一条内容，取自主题 "resource" 数组的一项（content、link、pic、title、type）。
 */
public class RouterPagerVideoThremeContent extends Domain {

    private static final long serialVersionUID = 1L;

    /**
     * 内容类型：视频打开搜索结果页，其他按文章页打开。
     */
    public enum VideoThremeContentType {
        /** 视频 */
        VIDEO(1),
        /** 文章 */
        ARTICLE(2);

        /**
         * The number used in the reply's "type" field; getType compares against it.
         */
        private final int value;

        VideoThremeContentType(int value) {
            this.value = value;
        }

        /**
         * Maps the "type" number of a resource; any value other than VIDEO's is read as ARTICLE.
         */
        public static VideoThremeContentType getType(int value) {
            // Scans both constants in order, so getType(1) gives VIDEO and getType(2) gives
            // ARTICLE, while 0 or 7 match nothing and fall through to the default.
            for (VideoThremeContentType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return ARTICLE;
        }
    }

    /** 内容描述 */
    private String content;
    /** 点击打开的链接 */
    private String linkUrl;
    /** 图片地址 */
    private String picUrl;
    /** 标题 */
    private String title;
    /**
     * Stays null until setContentType is called, so getContentType returns null for an item built
     * without a type.
     */
    private VideoThremeContentType contentType;

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoThremeContentType getContentType() {
        return contentType;
    }

    public void setContentType(VideoThremeContentType contentType) {
        this.contentType = contentType;
    }
}
