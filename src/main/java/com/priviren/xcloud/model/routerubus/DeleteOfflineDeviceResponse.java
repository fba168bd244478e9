/*
 * Result of deleting an offline device. It holds raw integer codes from the router's ubus call and
 * from the server, a success flag, a message and a status. The codes are stored as ints and turned
 * into RouterCommonCode enums only when read, so each setter takes an int while its getter returns
 * an enum.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 描述：删除离线设备返回值。
 *
 */
public class DeleteOfflineDeviceResponse {
    /**
     * 描述：路由器ubus返回错误码。
     */
    private int ubusErrorCode;
    /**
     * 描述：服务器错误码。
     */
    private int xCloudErroreCode;
    /**
     * 描述：服务器是否调用成功。
     */
    private boolean xCloudSuccess;
    /**
     * 描述：提示消息。
     */
    private String xCloudMsg = "";
    /**
     * 描述：是否删除成功，数据项含义0：设备删除成功，1：设备删除失败
     */
    private int status = -1;

    /**
     * Returns -1 until set, which is neither 0 (deleted) nor 1 (failed) from the field comment.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Looks up the stored int afresh on every call through the RouterCommonCode lookup, so the
     * result follows whatever code was last set.
     */
    public RouterCommonCode.UbusErrorCode getUbusErrorCode() {
        return RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(ubusErrorCode);
    }

    public void setUbusErrorCode(int ubusErrorCode) {
        this.ubusErrorCode = ubusErrorCode;
    }

    /**
     * Turns the stored server code into a RouterStateCode through its getTypeByValue lookup each
     * time this is called.
     */
    public RouterCommonCode.RouterStateCode getxCloudErroreCode() {
        return RouterCommonCode.RouterStateCode.getTypeByValue(xCloudErroreCode);
    }

    public void setxCloudErroreCode(int xCloudErroreCode) {
        this.xCloudErroreCode = xCloudErroreCode;
    }

    public boolean isxCloudSuccess() {
        return xCloudSuccess;
    }

    public void setxCloudSuccess(boolean xCloudSuccess) {
        this.xCloudSuccess = xCloudSuccess;
    }

    /**
     * Starts as an empty string rather than null, so it can be read without a null check until a
     * setter passes null.
     */
    public String getxCloudMsg() {
        return xCloudMsg;
    }

    public void setxCloudMsg(String xCloudMsg) {
        this.xCloudMsg = xCloudMsg;
    }
}
