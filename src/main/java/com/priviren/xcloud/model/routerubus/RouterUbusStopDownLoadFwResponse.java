/*
 * Carries the result of stopping a firmware download: a success flag, a StopDownLoadErrorType
 * status and a ubus error code. The nested enum translates a numeric status of 0 or 1 into a
 * constant that setStatus can store.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * Description:停止下载固件反馈类
 */
public class RouterUbusStopDownLoadFwResponse extends RouterBaseResponse {
    /**
     * Public as well as exposed through isStopDownLoadSuccess and setIsStopDownLoadSuccess, so
     * other code can write it directly without going through the setter.
     */
    public boolean isStopDownLoadSuccess;

    private StopDownLoadErrorType status;

    private RouterCommonCode.UbusErrorCode errorType;

    public enum StopDownLoadErrorType {
        DL_SUCCESS(0),
        DL_ERROR(1);

        private int value;

        StopDownLoadErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants: 0 returns DL_SUCCESS, 1 returns DL_ERROR, and any
         * other code, such as 2, returns null.
         */
        public static StopDownLoadErrorType getTypeByValue(int value) {
            for (StopDownLoadErrorType type : StopDownLoadErrorType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public boolean isStopDownLoadSuccess() {
        return isStopDownLoadSuccess;
    }

    public void setIsStopDownLoadSuccess(boolean isStopDownLoadSuccess) {
        this.isStopDownLoadSuccess = isStopDownLoadSuccess;
    }

    public StopDownLoadErrorType getStatus() {
        return status;
    }

    public void setStatus(StopDownLoadErrorType status) {
        this.status = status;
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }
}
