/*
 * Holds one device attached to the router: its addresses, link type, names, connection time,
 * vendor values, traffic rates and several flags, all set and read through plain accessors. The
 * natural ordering compares connection times, so a sorted list has the earliest-connected device
 * first. The nested FrequencyType enum turns an integer link code into a constant and back. The
 * flags for trust and current device carry their own defaults, and neither they nor the vendor
 * icon appear in the text form built by toString.
 */
package com.priviren.xcloud.model.xcloud;

import android.support.annotation.NonNull;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 
 * 路由器管理客户端详情
 * 
 */

public class RouterOtherSideDevice extends Domain implements Comparable<RouterOtherSideDevice> {

    private static final long serialVersionUID = 1L;

    private String mac;                 // 连接路由器的设备 mac
    private String ip;                  // 连接路由器的设备 ip
    private FrequencyType frequency;    // 连接路由器的方式，有线，无线 2.4G，无线 5G
    private String deviceName;          // 连接路由器的设备别名（产品名）
    private String deviceNickName;      // 连接路由器的设备名称
    private long connectedTime;         // 连接路由器的时间
    private int deviceBrand;            // 连接路由器的设备厂商
    private long curUploadRate;         // 连接路由器的设备当前上传速度
    private long curDownloadRate;       // 连接路由器的设备当前下载速度
    private long maxDownRate;           // 连接路由器的设备最大下载速度
    private long minDownRate;           // 连接路由器的设备最小下载速度
    private int isNewMac;
    /**
     * Defaults to true, so a freshly built instance counts as trusted until setTrustDev(false) is
     * called.
     */
    private boolean isTrustDev = true;
    private boolean isCurDevice = false;    //是否是当前手机活手机连接的路由器设备
    private int deviceVendorIcon;

    /**
     * Boxes this side's time and compares it with the other's; for connected times 100 and 200 the
     * result is negative, so the device at 100 sorts first. Equal times return zero, so a stable
     * sort keeps their input order.
     */
    @Override
    public int compareTo(@NonNull RouterOtherSideDevice another) {
        return Long.valueOf(this.connectedTime).compareTo(another.getConnectedTime());
    }

    public int getDeviceVendorIcon() {
        return deviceVendorIcon;
    }

    public void setDeviceVendorIcon(int deviceVendorIcon) {
        this.deviceVendorIcon = deviceVendorIcon;
    }

    public boolean isCurDevice() {
        return isCurDevice;
    }

    /**
     * The setter is named setIsCurDevice while the getter is isCurDevice, which matters to any
     * tool that pairs accessors by name.
     */
    public void setIsCurDevice(boolean curDevice) {
        isCurDevice = curDevice;
    }

    /**
     * Each constant carries a fixed integer code, from 0 for TYPE_24G up to 3 for TYPE_WIRELESS,
     * which getValue returns and getObject maps back.
     */
    public static enum FrequencyType {
        TYPE_24G(0),
        TYPE_5G(1),
        TYPE_WIRED(2),
        TYPE_WIRELESS(3),;

        FrequencyType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue(){
            return value;
        }

        /**
         * Scans all constants in declaration order and returns the first whose code matches; any
         * code outside 0 to 3, for example 4, yields null, so callers must check before
         * dereferencing.
         */
        public static FrequencyType getObject(int value){
            for (FrequencyType statusType : values()) {
                if(statusType.getValue() == value){
                    return statusType;
                }
            }
            return null;
        }
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public FrequencyType getFrequency() {
        return frequency;
    }

    public void setFrequency(FrequencyType frequency) {
        this.frequency = frequency;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public int getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(int deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public long getCurUploadRate() {
        return curUploadRate;
    }

    public void setCurUploadRate(long curUploadRate) {
        this.curUploadRate = curUploadRate;
    }

    public long getCurDownloadRate() {
        return curDownloadRate;
    }

    public void setCurDownloadRate(long curDownloadRate) {
        this.curDownloadRate = curDownloadRate;
    }

    public long getMaxDownRate() {
        return maxDownRate;
    }

    public void setMaxDownRate(long maxDownRate) {
        this.maxDownRate = maxDownRate;
    }

    public long getMinDownRate() {
        return minDownRate;
    }

    public void setMinDownRate(long minDownRate) {
        this.minDownRate = minDownRate;
    }

    public int getIsNewMac() {
        return isNewMac;
    }

    public void setIsNewMac(int isNewMac) {
        this.isNewMac = isNewMac;
    }

    public boolean isTrustDev() {
        return isTrustDev;
    }

    public void setTrustDev(boolean isTrustDev) {
        this.isTrustDev = isTrustDev;
    }

    /**
     * Wraps the integer deviceBrand in quotes like the string fields, and leaves out isTrustDev,
     * isCurDevice and deviceVendorIcon, so those values do not show up in logged output.
     */
    @Override
    public String toString() {
        return "RouterOtherSideDevice{" +
                "mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", frequency=" + frequency +
                ", deviceName='" + deviceName + '\'' +
                ", deviceNickName='" + deviceNickName + '\'' +
                ", connectedTime=" + connectedTime +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", curUploadRate=" + curUploadRate +
                ", curDownloadRate=" + curDownloadRate +
                ", maxDownRate=" + maxDownRate +
                ", minDownRate=" + minDownRate +
                ", isNewMac=" + isNewMac +
                '}';
    }
}
