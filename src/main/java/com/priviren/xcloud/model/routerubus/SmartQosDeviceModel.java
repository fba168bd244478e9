/*
 * One device's QoS setting: the enable flag, the IP and the upload and download shares, all kept
 * as text. Each field has a getter and a setter, so entries can be edited in place and read again.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 智能QoS中一台设备的设置，取自回复 "info" 数组的一项（enable、ip、upercent、dpercent）。
 * All values are kept as the router's strings: enable is "1" on and "0" off, and the two percents
 * are the upload and download shares, such as "20".
 */
public class SmartQosDeviceModel extends Domain {

    private static final long serialVersionUID = 1L;

    /** 是否开启 1开 0关 */
    private String enable;
    /** 设备 IP */
    private String ip;
    /** 上行带宽百分比 */
    private String upercent;
    /** 下行带宽百分比 */
    private String dpercent;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUpercent() {
        return upercent;
    }

    /**
     * Nothing checks the range here. Code that parses the value, for example "20" as 20 percent,
     * must reject non-numeric text and values outside 0 to 100.
     */
    public void setUpercent(String upercent) {
        this.upercent = upercent;
    }

    public String getDpercent() {
        return dpercent;
    }

    public void setDpercent(String dpercent) {
        this.dpercent = dpercent;
    }
}
