/*
 * Plain holder with no logic: one class serves both title rows and photo rows of the flattened
 * album list, and the position fields link each photo to its title. Example: for the list title,
 * photo, photo, title, photo, the photo at index 4 has parentPos 3 and childPos 0, and the second
 * title has childPos 1.
 */
package com.priviren.xcloud.app.domain;

import java.io.File;
import java.util.Date;

/**
 * 一张照片（本地或路由器上已备份的），也用作相册列表中的分组标题行：
 * 标题行 isTitle 为 true，name 为分组日期，childPos 为分组序号；
 * 照片行的 parentPos 为所在标题行的位置，childPos 为组内序号。
 * isCompress/localFile 表示本地已有同名的压缩图，下载原图后要替换它。
 */
public class PhotoInfo {
    /** 文件名（标题行为日期） */
    private String name;
    /** 原图路径或地址 */
    private String photoPath;
    /** 缩略图地址 */
    private String thumbPath;
    /** 拍摄/备份时间 */
    private Date time;
    /** 是否分组标题行 */
    private boolean isTitle;
    /** 所在标题行的位置 */
    private int parentPos;
    /** 组内序号（标题行为分组序号） */
    private int childPos;
    /** 下载失败次数 */
    private int failCount;
    /** 本地是否只有压缩图 */
    private boolean isCompress;
    /** 本地的压缩图 */
    private File localFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public int getParentPos() {
        return parentPos;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    public int getChildPos() {
        return childPos;
    }

    public void setChildPos(int childPos) {
        this.childPos = childPos;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * failCount is stored as given; no limit or increment is applied here.
     */
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public boolean isCompress() {
        return isCompress;
    }

    /**
     * isCompress and localFile are set independently, so nothing here keeps them in step.
     */
    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }
}
