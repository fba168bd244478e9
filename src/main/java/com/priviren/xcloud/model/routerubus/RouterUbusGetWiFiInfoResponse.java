/*
 * Holds the outcome of a WiFi info query: a list of RouterUbusWiFiInfo entries and a ubus error
 * code, added to what RouterBaseResponse carries.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

import java.util.List;

/**
 * Description: 获取WiFi信息的response
 */
public class RouterUbusGetWiFiInfoResponse extends RouterBaseResponse {

    /**
     * Stays null until setWifiList is called; the setter stores the caller's list reference, so
     * later changes to that list show through getWifiList.
     */
    private List<RouterUbusWiFiInfo> wifiList;

    /**
     * 获取WiFi信息错误类型
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public List<RouterUbusWiFiInfo> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<RouterUbusWiFiInfo> wifiList) {
        this.wifiList = wifiList;
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }
}
