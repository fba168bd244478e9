/*
 * Result of asking for the largest USB partition: a raw int status, the mount directory and a ubus
 * error type, each set and read through plain accessors.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 描述：获取USB设备最大分区信息返回。
 *
 */
public class GetMaxPatitionResponse extends RouterBaseResponse {
    /**
     * 描述：状态。
     */
    private int status;
    /**
     * 描述：挂载目录。
     */
    private String partition;
    /**
     * 描述：错误类型。
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public GetMaxPatitionResponse() {
    }

    /**
     * Returns 0 until set, because the field has no initializer, unlike the -1 default used by
     * several models in this package.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    /**
     * Null until setPartition is called.
     */
    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }
}
