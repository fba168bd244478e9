/*
 * Plain data holder for one local album folder as listed for backup selection. It has no logic,
 * and every field has its own getter and setter except picId, which can only be set.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.bases.Domain;

import java.io.File;

/**
 * 手机本地的一个相册文件夹：目录、第一张图片的 id 和路径（作缩略图）、图片数量，
 * checked 表示是否选为要备份的相册。
 */
public class LocalMediaFolder extends Domain {
    private static final long serialVersionUID = 1L;

    /** 文件夹 */
    private File file;
    /** 文件夹名 */
    private String folderName;
    /** 缩略图对应图片在媒体库中的 id */
    private long picId;
    /** 缩略图路径 */
    private String thumbnailPath;
    /** 图片数量 */
    private int fileNum;
    /** 是否选中 */
    private boolean checked;

    public File getFile() {
        return file;
    }

    /**
     * The folder's File and its folderName are set separately, so the name is not derived from the
     * file here.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getFileNum() {
        return fileNum;
    }

    /**
     * fileNum is stored as given; it is not counted from the folder's files here.
     */
    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
