/*
 * Plain data holder for CDN speed-limit state. It keeps separate on/off flags and speed values for
 * upload and download, a version string and an install status, and every value passes through its
 * getter and setter unchanged.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

/**
 * 描述：CDN限速状态（限速开关、上限速度、限速版本、是否安装）
 *
 */
public class CDNSpeedLimitInfoModel extends BaseModel {
    /**
     * 描述：上传限速开关
     */
    private boolean uploadOpen;
    /**
     * 描述：上传限速速度
     */
    private int uploadSpeed;
    /**
     * 描述：下载限速开关
     */
    private boolean downloadOpen;
    /**
     * 描述：下载限速速度
     */
    private int downloadSpeed;
    /**
     * 描述：版本号
     */
    private String version;
    /**
     * 描述：是否安装：0已安装，400为未安装，3为安装流程失败，1为安装流程开始，其他数字皆为进度
     */
    private int status = -1;

    /**
     * The speed is stored apart from uploadOpen, so a value set here is kept and returned even
     * while the upload flag is false.
     */
    public int getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(int uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public boolean isUploadOpen() {
        return uploadOpen;
    }

    public void setUploadOpen(boolean uploadOpen) {
        this.uploadOpen = uploadOpen;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    /**
     * Reads only the download flag, and downloadSpeed keeps its value whatever this returns.
     */
    public boolean isDownloadOpen() {
        return downloadOpen;
    }

    public void setDownloadOpen(boolean downloadOpen) {
        this.downloadOpen = downloadOpen;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns -1 until setStatus is called, because the field starts at -1. That keeps "never
     * filled" apart from 0, which the field comment gives as installed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
