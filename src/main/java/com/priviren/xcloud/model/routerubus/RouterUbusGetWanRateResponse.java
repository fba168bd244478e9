/*
 * Carries the result of a WAN rate query: a downstream rate and an upstream rate as long values,
 * plus a ubus error code, on top of the fields inherited from BasicResponseHeader. Callers fill it
 * through the setters and read it back through the getters, and no member checks or derives any
 * value.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * Description: 获取wan口上下行速度结果
 */
public class RouterUbusGetWanRateResponse extends BasicResponseHeader {
    /**
     * 下行
     */
    private long routerDownLoadRate;

    /**
     * 上行
     */
    private long routerUpLoadRate;

    /**
     * 获取wan口上下行速度结果
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public long getRouterDownLoadRate() {
        return routerDownLoadRate;
    }

    public void setRouterDownLoadRate(long routerDownLoadRate) {
        this.routerDownLoadRate = routerDownLoadRate;
    }

    public long getRouterUpLoadRate() {
        return routerUpLoadRate;
    }

    public void setRouterUpLoadRate(long routerUpLoadRate) {
        this.routerUpLoadRate = routerUpLoadRate;
    }

    @Override
    public String toString() {
        // Builds a one-line text from only the three fields declared here, so inherited header
        // fields do not appear, and a null errorType prints as "null".
        return "RouterUbusGetWanRateResponse{" +
                "routerDownLoadRate=" + routerDownLoadRate +
                ", routerUpLoadRate=" + routerUpLoadRate +
                ", errorType=" + errorType +
                '}';
    }
}
