/*
 * One blacklisted device with a MAC, a name and a number, filled through setters. The MAC and name
 * can be read back; the number is only stored.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 黑名单中的一台设备，取自路由器黑名单回复 "info" 数组的一项（mac、name、number）。
 */
public class BlackListDeviceInfo extends Domain {

    private static final long serialVersionUID = 1L;

    /** 设备 MAC */
    private String mac;
    /** 设备名称 */
    private String name;
    /** 序号 */
    private int number;

    /**
     * Returned as given, so matching it against another MAC must allow for letter case and
     * separators, for example aa:bb against AA:BB.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
