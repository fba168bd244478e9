/*
 * Describes one WiFi network of the router as plain strings for SSID, enable state, encryption,
 * key, channel, transmit power and hidden-SSID setting, plus an integer type. Objects are created
 * through the single eight-argument constructor and adjusted through setters. No value is parsed
 * or validated here, so the strings reach callers exactly as they were supplied.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.Domain;

/**
 * Description: 路由器WiFi详情
 *
 */
public class RouterUbusWiFiInfo extends Domain {

    private static final long serialVersionUID = 1L;
    /**
     * 网络名称（SSID）
     */
    private String wifiSsid = "";

    /**
     * WiFi使能状态
     */
    private String wifiEnable = "";

    /**
     * wifi加密方式
     */
    private String wifiEncryPtion = "";

    /**
     * 无线密码
     */
    private String wifiKey = "";

    /**
     * 无线信道
     */
    private String wifiChannel = "";

    /**
     * wifi发射功率
     */
    private String wifiTxpower = "";

    /**
     * wifi隐藏ssid
     */
    private String wifiHideSsid = "";

    /**
     * wifi类型
     */
    private int wifiType;

    /**
     * The arguments come in a different order from the fields, with wifiType second, so callers
     * must follow the parameter order rather than the declaration order. Every field is assigned
     * here, which replaces the empty-string initializers, so a null argument leaves that field
     * null.
     */
    public RouterUbusWiFiInfo(String wifiSsid, int wifiType, String wifiEnable, String wifiEncryPtion, String wifiKey, String wifiChannel, String wifiTxpower, String wifiHideSsid) {
        this.wifiSsid = wifiSsid;
        this.wifiType = wifiType;
        this.wifiEnable = wifiEnable;
        this.wifiEncryPtion = wifiEncryPtion;
        this.wifiKey = wifiKey;
        this.wifiChannel = wifiChannel;
        this.wifiTxpower = wifiTxpower;
        this.wifiHideSsid = wifiHideSsid;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    /**
     * wifiType is the only numeric field. All other settings, including channel and transmit
     * power, are stored as strings, and callers that compute with them must parse them first.
     */
    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiEnable() {
        return wifiEnable;
    }

    public void setWifiEnable(String wifiEnable) {
        this.wifiEnable = wifiEnable;
    }

    public String getWifiEncryPtion() {
        return wifiEncryPtion;
    }

    public void setWifiEncryPtion(String wifiEncryPtion) {
        this.wifiEncryPtion = wifiEncryPtion;
    }

    public String getWifiKey() {
        return wifiKey;
    }

    public void setWifiKey(String wifiKey) {
        this.wifiKey = wifiKey;
    }

    public String getWifiChannel() {
        return wifiChannel;
    }

    public void setWifiChannel(String wifiChannel) {
        this.wifiChannel = wifiChannel;
    }

    public String getWifiTxpower() {
        return wifiTxpower;
    }

    public void setWifiTxpower(String wifiTxpower) {
        this.wifiTxpower = wifiTxpower;
    }

    public String getWifiHideSsid() {
        return wifiHideSsid;
    }

    public void setWifiHideSsid(String wifiHideSsid) {
        this.wifiHideSsid = wifiHideSsid;
    }
}
