/*
 * Returns the outcome of setting the wireless mode: a StatusErrorType that names which setting the
 * router rejected, if any, and a ubus error code. StatusErrorType maps numeric status codes to
 * constants, and getStatusErrorTypeByValue turns a raw code into a constant that can then be
 * stored with setStatusType.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * Description: 设置无线模式response
 */

public class RouterUbusSetWiFiInfoResponse extends RouterBaseResponse {

    private static final long serialVersionUID = 1L;
    /**
     * 设置无线模式的状态信息
     */
    private StatusErrorType statusType;

    /**
     * 设置无线模式的错误信息
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public StatusErrorType getStatusType() {
        return statusType;
    }

    public void setStatusType(StatusErrorType statusType) {
        this.statusType = statusType;
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    /**
     * Each constant carries a numeric code: 0 for success and 0x0b to 0x17 for individual setting
     * errors, with no constant using 0x12 or 0x13.
     */
    public enum StatusErrorType {
        SET_WIFI_OK(0),
        SET_WIFI_TYPE_PAMRA_ERROR(0x0b),
        SET_WIFI_CHANNEL_OVERFLOW(0x0c),
        SET_WIFI_CHANNEL_ERROR(0x0d),
        SET_WIFI_TXPOWER_OVERFLOW(0x0e),
        SET_WIFI_TXPOWER_ERROR(0x0f),
        SET_WIFI_ENABLE_ERROR(0x10),
        SET_WIFI_SAME_NAME_ERROR(0x11),
        SET_WIFI_SSID_LENGTH_ERROR(0x14),
        SET_WIFI_HIDSSID_ERROR(0x15),
        SET_WIFI_AUTHENTICATION_ERROR(0x16),
        SET_WIFI_KEY_ERROR(0x17);

        private int value;

        private StatusErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals value.
         * For example, 0x0d (13) yields SET_WIFI_CHANNEL_ERROR, while 0x12 (18) or any other
         * unlisted code yields null, so callers must handle a null result.
         */
        public static StatusErrorType getStatusErrorTypeByValue(int value) {
            for (StatusErrorType statusTypeEnum : StatusErrorType.values()) {
                if (statusTypeEnum.value == value) {
                    return statusTypeEnum;
                }
            }
            return null;
        }
    }
}
