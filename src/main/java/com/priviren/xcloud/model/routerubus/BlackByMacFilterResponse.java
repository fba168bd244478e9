/*
 * Holds the result of a request that sets MAC-based access rules as a blacklist. It keeps a ubus
 * error type and a status from the nested enum, and callers fill both through the setters. The
 * enum turns the router's integer status (0, 11 or 12) into a constant and gives the integer back
 * through getValue.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 描述：基于MAC设置上网规则，是否设为黑名单返回结果
 *
 */
public class BlackByMacFilterResponse extends RouterBaseResponse {
    /**
     * 描述：错误类型。
     */
    private RouterCommonCode.UbusErrorCode errorType;
    /**
     * 描述：状态错误类型。0:成功，11:黑名单策略空；策略类型错误,12:黑名单地址非法
     */
    private SetMacFilterStatusErrorType statusError;

    public BlackByMacFilterResponse() {
        super();
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    public SetMacFilterStatusErrorType getStatusError() {
        return statusError;
    }

    public void setStatusError(SetMacFilterStatusErrorType statusError) {
        this.statusError = statusError;
    }

    /**
     * Ties each status constant to the integer the router reports, so the int lookup below can
     * turn a raw reply code into a constant.
     */
    public enum SetMacFilterStatusErrorType {
        /**
         * 0	成功
         */
        SET_MAC_OK(0),
        /**
         * 11	黑名单策略空；策略类型错误
         */
        SET_MAC_MACPOLICY_ERROR(11),
        /**
         * 12	黑名单地址非法
         */
        SET_MAC_ADDRESS_ILLEGAL(12);
        private int value;

        SetMacFilterStatusErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so this changes the number for every holder
         * of the constant, and the lookup below then matches the new number instead of the old
         * one.
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose number equals
         * the argument, or null if none does. For example, 12 gives SET_MAC_ADDRESS_ILLEGAL and 5
         * gives null, so callers must check for null.
         */
        public static SetMacFilterStatusErrorType getSetMacFilterStatusErrorTypeByValue(int value) {
            for (SetMacFilterStatusErrorType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }
}
