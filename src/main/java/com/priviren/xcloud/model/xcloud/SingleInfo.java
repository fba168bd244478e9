/*
 * Plain holder for one single as shown in the single list, with every server value kept as a
 * String, including the video count. The isSelect flag starts false on each new object.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 一个片单，取自 getSingeList 的 data.list[]
 * （id、single_name、coberImg、videoNumber、describe、label）；isSelect 只用于界面勾选。
 */
public class SingleInfo {
    /** 片单ID */
    private String id;
    /** 片单名称 */
    private String name;
    /** 封面图地址 */
    private String coberImg;
    /** 视频数量 */
    private String videoNum;
    /** 描述 */
    private String desc;
    /** 标签 */
    private String label;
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

    public String getCoberImg() {
        return coberImg;
    }

    public void setCoberImg(String coberImg) {
        this.coberImg = coberImg;
    }

    public String getVideoNum() {
        return videoNum;
    }

    /**
     * The count is text, so callers must parse it before doing arithmetic; if it is never set it
     * stays null.
     */
    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * UI selection flag; false for every freshly created object until setIsSelect changes it.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
