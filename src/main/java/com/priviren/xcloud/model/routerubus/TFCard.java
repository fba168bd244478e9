/*
 * Represents one storage device on the router: its mount point and paths, free space and size,
 * identifiers, status, file system type, timestamps and flags. setType turns a file system name
 * into a FileCommonCode.FileSystemType. equals identifies cards by uuid, while compareTo orders
 * them by xunleiPath, so equality and sorting look at different fields.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * Description:SD卡存储设备
 */
public class TFCard extends RouterBaseResponse implements Comparable<TFCard> {
    private String mountDir;
    private String xcloudPath;
    private String xunleiPath;
    private long free;
    private String id;
    private String name;
    private long size;
    private RouterCommonCode.StorageDeviceStatus storageDeviceStatus;
    /**
     * Written only through setType, which takes a name rather than the enum, and read back through
     * getType.
     */
    private FileCommonCode.FileSystemType FsType;

    private long sChangeTime;
    private long time;
    private boolean xSource;

    private String uuid;
    private String node;
    /**
     * isXunleiDownloadPath and isXcloudDownloadPath are independent flags; nothing here ties them
     * to xunleiPath or xcloudPath.
     */
    private boolean isXunleiDownloadPath;
    private boolean isXcloudDownloadPath;


    public String getXcloudPath() {
        return xcloudPath;
    }

    public void setXcloudPath(String xcloudPath) {
        this.xcloudPath = xcloudPath;
    }

    public String getXunleiPath() {
        return xunleiPath;
    }

    public void setXunleiPath(String xunleiPath) {
        this.xunleiPath = xunleiPath;
    }

    public String getMountDir() {
        return mountDir;
    }

    public void setMountDir(String mountDir) {
        this.mountDir = mountDir;
    }

    public long getFree() {
        return free;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public RouterCommonCode.StorageDeviceStatus getStorageDeviceStatus() {
        return storageDeviceStatus;
    }

    public boolean isXunleiDownloadPath() {
        return isXunleiDownloadPath;
    }

    public void setIsXunleiDownloadPath(boolean isXunleiDownloadPath) {
        this.isXunleiDownloadPath = isXunleiDownloadPath;
    }

    public boolean isXcloudDownloadPath() {
        return isXcloudDownloadPath;
    }

    /**
     * Named setXcloudDownloadPath while its sibling is setIsXunleiDownloadPath, so the setter
     * names differ between the two flags.
     */
    public void setXcloudDownloadPath(boolean xcloudDownloadPath) {
        isXcloudDownloadPath = xcloudDownloadPath;
    }

    public void setStorageDeviceStatus(RouterCommonCode.StorageDeviceStatus storageDeviceStatus) {
        this.storageDeviceStatus = storageDeviceStatus;
    }

    public FileCommonCode.FileSystemType getType() {
        return FsType;
    }

    // 文件系统名称映射为FileSystemType的数值，未知为-1
    public void setType(String type) {
        // Matching is case-insensitive and null-tolerant because each literal is the receiver of
        // equalsIgnoreCase. For example, "vfat" and "FAT32" both give 2, "Ext4" gives 7, and null
        // or an unlisted name such as "btrfs" falls through to -1.
        int _type;
        if ("VFAT".equalsIgnoreCase(type)) {
            _type = 2;
        } else if ("FAT32".equalsIgnoreCase(type)) {
            _type = 2;
        } else if ("EXFAT".equalsIgnoreCase(type)) {
            _type = 3;
        } else if ("NTFS".equalsIgnoreCase(type)) {
            _type = 4;
        } else if ("EXT2".equalsIgnoreCase(type)) {
            _type = 5;
        } else if ("EXT3".equalsIgnoreCase(type)) {
            _type = 6;
        } else if ("EXT4".equalsIgnoreCase(type)) {
            _type = 7;
        } else {
            _type = -1;
        }
        // FileSystemType.getFsType converts the code, so what -1 becomes depends on that method;
        // the previous FsType is replaced in every case.
        this.FsType = FileCommonCode.FileSystemType.getFsType(_type);
    }

    public long getsChangeTime() {
        return sChangeTime;
    }

    public void setsChangeTime(long sChangeTime) {
        this.sChangeTime = sChangeTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getxSource() {
        return xSource;
    }

    public void setxSource(boolean xSource) {
        this.xSource = xSource;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out mountDir, xcloudPath, node and the two download-path
        // flags.
        return "TFCard{" +
                "free=" + free +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", storageDeviceStatus=" + storageDeviceStatus +
                ", FsType='" + FsType + '\'' +
                ", sChangeTime='" + sChangeTime + '\'' +
                ", time='" + time + '\'' +
                ", xSource='" + xSource + '\'' +
                ", uuid='" + uuid + '\'' +
                ", size=" + size +
                ", xunleiPath=" + xunleiPath +
                '}';
    }

    @Override
    public boolean equals(Object another) {
        // Two cards are equal when their uuid strings are equal, whatever their other fields hold.
        // The argument is cast to TFCard and getUuid is called on this card, so the argument must
        // be a TFCard and this card's uuid must be set before comparing.
        return this.getUuid().equals(((TFCard) another).getUuid());
    }

    @Override
    public int compareTo(TFCard another) {
        // Orders cards by String.compareTo on xunleiPath, which compares UTF-16 code units
        // lexicographically, so "/mnt/a" sorts before "/mnt/b". Both cards need a non-null
        // xunleiPath.
        return this.getXunleiPath().compareTo(another.getXunleiPath());
    }
}
