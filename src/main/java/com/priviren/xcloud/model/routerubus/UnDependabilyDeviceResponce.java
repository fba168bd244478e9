/*
 * Answers a request for unstable devices with a ubus error code and a list of UnDependabilyDevice
 * entries, alongside the RouterBaseResponse fields.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:获取不稳定设备的相应
 */
public class UnDependabilyDeviceResponce extends RouterBaseResponse{
    /**
     * 路由器异常类型
     */
    private RouterCommonCode.UbusErrorCode errorType;
    /**
     * Starts as an empty ArrayList, so getDependabilyDeviceList returns an empty list rather than
     * null until a setter call. setDependabilyDeviceList replaces the reference with the caller's
     * list, which may be null.
     */
    private List<UnDependabilyDevice> dependabilyDeviceList = new ArrayList<>();
    
    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public List<UnDependabilyDevice> getDependabilyDeviceList() {
        return dependabilyDeviceList;
    }

    public void setDependabilyDeviceList(List<UnDependabilyDevice> dependabilyDeviceList) {
        this.dependabilyDeviceList = dependabilyDeviceList;
    }
}
