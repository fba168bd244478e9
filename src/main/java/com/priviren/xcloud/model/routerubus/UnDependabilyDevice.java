/*
 * Describes one connected device through setters: id, MAC, IP, a newest marker, a boolean flag,
 * type, name and connection time. Only the MAC and the flag can be read back, so readers can match
 * devices by MAC and filter them by the flag. The other values are stored without getters.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 路由器报告的一台接入设备及其是否陌生，取自回复 "info" 数组的一项
 * （ID、MAC、IP、NEWEST、STRANGE、TYPE、NAME、KEEP_CONN_TIME）。
 */
public class UnDependabilyDevice extends Domain {

    private static final long serialVersionUID = 1L;

    private String id;
    /** 设备 MAC */
    private String mac;
    /** 设备 IP */
    private String ip;
    /** 路由器给出的 NEWEST 标记 */
    private String newest;
    /** 是否陌生设备（STRANGE 为 "1"） */
    private boolean isDependentDevice;
    /** 设备类型 */
    private String deviceType;
    /** 设备名称 */
    private String deviceName;
    /** 已连接时长 */
    private long connTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNewest(String newest) {
        this.newest = newest;
    }

    /**
     * Returns the flag exactly as setIsDependentDevice stored it, which is false by default.
     */
    public boolean isDependentDevice() {
        return isDependentDevice;
    }

    public void setIsDependentDevice(boolean isDependentDevice) {
        this.isDependentDevice = isDependentDevice;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setConnTime(long connTime) {
        this.connTime = connTime;
    }
}
