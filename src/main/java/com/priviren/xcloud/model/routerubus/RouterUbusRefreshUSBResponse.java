/*
 * Reports the result of refreshing the router's USB devices through three independent fields: a
 * numeric status, a success flag and a ubus error code, and nothing here keeps them consistent
 * with each other.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 刷新路由器usb设备的反馈类
 */
public class RouterUbusRefreshUSBResponse extends RouterBaseResponse {

    /**
     * 刷新usb设备状态码
     */
    private int status;

    //是否刷新成功
    private boolean isRefreshSuccess;

    //刷新usb设备错误类型
    private RouterCommonCode.UbusErrorCode errorType;

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public boolean isRefreshSuccess() {
        return isRefreshSuccess;
    }

    /**
     * Named setIsRefreshSuccess while the getter is isRefreshSuccess, so code that pairs accessors
     * by name must use these exact names.
     */
    public void setIsRefreshSuccess(boolean isRefreshSuccess) {
        this.isRefreshSuccess = isRefreshSuccess;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
