/*
 * Describes one backed-up photo by name, shot date and a thumbnail flag, all filled through
 * setters. The name and date can be read back, while the flag is only stored.
 */
package com.priviren.xcloud.model.routerubus;

/**
 * 路由器上一张已备份的图片，取自 pic_backup 列表的一项（PIC_NMAE、DATE_SHOT、THUMB_B）。
 */
public class NetPhotoInfo {

    /** 图片文件名 */
    private String picName;
    /** 拍摄时间，EXIF 格式 yyyy:MM:dd HH:mm:ss */
    private String picDate;
    /** 路由器给出的 THUMB_B 缩略图标记 */
    private int thumbB;

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    /**
     * The date is raw text, so sorting or formatting must parse it and handle null or malformed
     * values.
     */
    public String getPicDate() {
        return picDate;
    }

    public void setPicDate(String picDate) {
        this.picDate = picDate;
    }

    public void setThumbB(int thumbB) {
        this.thumbB = thumbB;
    }
}
