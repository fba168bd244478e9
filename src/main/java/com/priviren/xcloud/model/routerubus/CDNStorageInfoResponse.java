/*
 * Collects the router's CDN storage figures: device name, mount path, the free, used, total and
 * limit sizes as whole numbers, a version and a status. A parser fills the object through the
 * setters, and a screen reads back the name, the three sizes and the status. The status starts at
 * -1, so an object the parser never touched is not mistaken for a normal 0.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BaseModel;

import java.io.Serializable;

/**
 * 描述：CDN存储信息（get_cdn_storage_limit），空间单位与路由器返回一致（GB）。
 * 作为 Intent 的 "info" 附加数据在页面间传递，所以实现 Serializable；
 * 父类 BaseModel 的消息头不参与序列化。
 */
public class CDNStorageInfoResponse extends BaseModel implements Serializable {
    /**
     * The version id of the serialized form is kept fixed, so stored or passed copies still load
     * after fields are edited.
     */
    private static final long serialVersionUID = 1L;

    /** 存储设备名称（disk-dev） */
    private String deviceName;
    /** 挂载路径（disk-mnt） */
    private String path;
    /** 剩余空间（disk-free） */
    private int freeSize;
    /** 已用空间（disk-usage） */
    private int usedSize;
    /** 总空间（disk-total） */
    private int totalSize;
    /** CDN存储上限（disk-limit，0 时填为总空间） */
    private int limitSize;
    /** cdn版本号 */
    private String version;
    /** 状态，0 为正常；-1 表示还没有拿到路由器的回复 */
    private int status = -1;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFreeSize(int freeSize) {
        this.freeSize = freeSize;
    }

    public int getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(int usedSize) {
        this.usedSize = usedSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * The sizes are ints, so a fractional capacity cannot be kept; whatever fills them must round
     * or truncate first.
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Nothing here checks the limit against totalSize or against zero. A reader that computes a
     * ratio must guard a 0 divisor itself; for example, usedSize 30 with limitSize 120 gives 30 *
     * 100 / 120 = 25.
     */
    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Compare the status with 0 for a normal reply; the initial -1 means setStatus was never
     * called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
