/*
 * There are no accessors; Gson sets the private fields by reflection from the matching JSON keys.
 */
package com.priviren.xcloud.app.domain;

import java.io.Serializable;

/**
 * 路由器初始化网页通过 JS 桥 "CallBackSSIDAndPwd" 回传的新 Wi-Fi 名称和密码，
 * Gson 按 JSON 键 ssid、pwd 填充，作为 Intent 附加数据 "xcloud_wifi_info" 传给绑定提示页。
 */
public class XcloudWifiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Wi-Fi 名称 */
    private String ssid;
    /** Wi-Fi 密码 */
    private String pwd;
}
