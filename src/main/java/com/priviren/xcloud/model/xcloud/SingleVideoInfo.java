/*
 * Plain holder for one video inside a single, with the reply's keys mapped onto the shorter Java
 * names given in the field comments. All values are Strings, and isSelect is a UI flag that starts
 * false.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 片单中的一个视频，取自片单视频列表的 data.data[]
 * （video_id、title、pic、winning、douban、video_label、definition、url）；
 * isSelect 只用于界面勾选。
 */
public class SingleVideoInfo {
    /** 视频ID（video_id） */
    private String id;
    /** 片名（title） */
    private String name;
    /** 海报地址（pic） */
    private String img;
    /** 简介，可含 HTML（winning） */
    private String intro;
    /** 豆瓣评分（douban） */
    private String score;
    /** 分类（video_label） */
    private String classify;
    /** 清晰度，如 "蓝光原盘"（definition） */
    private String type;
    /** 详情页地址（url） */
    private String detail;
    /** 编辑时是否选中 */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The text may hold HTML markup, so a view that shows it as plain text will also show the
     * tags.
     */
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * This "type" is the definition label, not a content kind such as VIDEO or ARTICLE.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * detail has a setter but no getter in this class.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
