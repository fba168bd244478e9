/*
 * Result of a file-clear command, adding only a ubus error type to the fields inherited from
 * RouterBaseResponse.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 描述：清除文件。
 *
 */
public class RouterClearFileResponse extends RouterBaseResponse {
    /**
     * 描述：错误类型。
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public RouterClearFileResponse() {
        super();
    }

    /**
     * Null until setErrorType is called.
     */
    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }
}
