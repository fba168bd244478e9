/*
 * Holds the router's firmware version details: version name, router name, platform and release
 * strings. It also holds a ubus error enum, a success flag for the version query and an integer
 * status. Every field is private and read or written only through its plain accessor, with no
 * conversion or validation.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由获取固件版本信息返回结果
 * 
 */
public class RouterUbusGetVersionResponse extends RouterBaseResponse {//继承路由器基类

    private String distrib_condename;//版本名称
    private String distrib_id;//路由名称
    private String distrib_platform;//平台
    private String distrib_release;//发布版本信息
    private RouterCommonCode.UbusErrorCode errorType;                     //定义错误类型（UbusErrorCode）
    /**
     * Defaults to false, so a response whose setter is never called reads as a failed version
     * query.
     */
    private boolean isGetVersionSuccess;                                  //定义是否得到版本信息
    /**
     * Kept as a raw int with no enum mapping, unlike the enum status of RouterFwUpGradeResponse;
     * it defaults to 0.
     */
    private int status;                                                   //状态

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public boolean isGetVersionSuccess() {
        return isGetVersionSuccess;
    }

    public void setIsGetVersionSuccess(boolean isGetVersionSuccess) {
        this.isGetVersionSuccess = isGetVersionSuccess;
    }

    public String getDistrib_condename() {
        return distrib_condename;
    }

    public void setDistrib_condename(String distrib_condename) {
        this.distrib_condename = distrib_condename;
    }

    public String getDistrib_id() {
        return distrib_id;
    }

    public void setDistrib_id(String distrib_id) {
        this.distrib_id = distrib_id;
    }

    public String getDistrib_platform() {
        return distrib_platform;
    }

    public void setDistrib_platform(String distrib_platform) {
        this.distrib_platform = distrib_platform;
    }

    public String getDistrib_release() {
        return distrib_release;
    }

    public void setDistrib_release(String distrib_release) {
        this.distrib_release = distrib_release;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
