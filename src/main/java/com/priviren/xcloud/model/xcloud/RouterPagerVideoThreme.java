/*
 * Holds one theme of the recommendation home page as read from a "result" entry: its id, layout
 * number, display name and the content items under it. The theme and its
 * RouterPagerVideoThremeContent items are plain holders, and nothing here parses or checks them.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;

import java.util.List;

/**
 * 推荐首页的一个主题，取自 "result" 数组的一项（id、layout、theme、resource）。
 */
public class RouterPagerVideoThreme extends Domain {

    private static final long serialVersionUID = 1L;

    /**
     * Theme id from the reply; it has no getter and is written only through setId, so it shows up
     * only in toString.
     */
    private String id;
    /** 版式（layout） */
    private int page;
    /** 主题名称 */
    private String themeName;
    /** 主题下的内容，列表只显示第一条 */
    private List<RouterPagerVideoThremeContent> videoThremeContents;

    public void setId(String id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public List<RouterPagerVideoThremeContent> getVideoThremeContents() {
        return videoThremeContents;
    }

    public void setVideoThremeContents(List<RouterPagerVideoThremeContent> videoThremeContents) {
        this.videoThremeContents = videoThremeContents;
    }

    /**
     * Printed inside RouterPagerVideoThremeResponse.toString.
     */
    @Override
    public String toString() {
        // Prints id, page and themeName but not videoThremeContents, so a theme's items never
        // appear in this text.
        return "RouterPagerVideoThreme{" +
                "id='" + id + '\'' +
                ", page=" + page +
                ", themeName='" + themeName + '\'' +
                '}';
    }
}
