/*
 * Holds the result of reading the MAC filter list. It keeps the parsed device list, the raw
 * maclist string, the policy string (deny means blacklist, allow means whitelist), a status
 * constant and a ubus error type. The nested enum maps the command's integer status, 0 for success
 * and 1 for failure, to a constant and back.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.xcloud.BlackListDeviceInfo;

import java.util.List;

/**
 * 描述：获取黑名单返回。
 *
 */
public class GetBlackListResponse extends RouterBaseResponse {
    /**
     * 描述：MAC地址黑名单列表。
     */
    private List<BlackListDeviceInfo> BlackListDeviceList;
    /**
     * 描述：MAC黑名单列表,不通过MAC地址过滤时为空。
     */
    private String maclist;
    /**
     * 描述：MAC过滤策略，为 deny 则是黑名单，为 allow 则是白名单。
     */
    private String macpolicy;
    /**
     * 描述：获取MAC黑名单列表命令状态码。
     */
    private GetBlackListStatusType status;
    /**
     * 描述：错误类型。
     */
    private RouterCommonCode.UbusErrorCode errorType;

    public GetBlackListResponse() {
    }

    /**
     * Returns the stored list as it is, with no copy. It is null until setBlackListDeviceList is
     * called.
     */
    public List<BlackListDeviceInfo> getBlackListDeviceList() {
        return BlackListDeviceList;
    }

    /**
     * No "this." is needed because the field starts with a capital B and so differs from the
     * parameter name.
     */
    public void setBlackListDeviceList(List<BlackListDeviceInfo> blackListDeviceList) {
        BlackListDeviceList = blackListDeviceList;
    }

    public String getMaclist() {
        return maclist;
    }

    public void setMaclist(String maclist) {
        this.maclist = maclist;
    }

    /**
     * Returns the raw policy text with no check against deny or allow.
     */
    public String getMacpolicy() {
        return macpolicy;
    }

    public void setMacpolicy(String macpolicy) {
        this.macpolicy = macpolicy;
    }

    /**
     * Null until setStatus is called, since the field has no initializer.
     */
    public GetBlackListStatusType getStatus() {
        return status;
    }

    public void setStatus(GetBlackListStatusType status) {
        this.status = status;
    }

    public RouterCommonCode.UbusErrorCode getErrorType() {
        return errorType;
    }

    public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
        this.errorType = errorType;
    }

    /**
     * Maps the list command's integer status to a constant, and getTypeByValue maps it back.
     */
    public enum GetBlackListStatusType {
        /**
         * 描述：成功。
         */
        GET_LIST_SUCCESS(0),
        /**
         * 描述：失败。
         */
        GET_LIST_FAILURE(1);
        private int value;

        GetBlackListStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the number on the shared constant, which affects every user of it and the lookup
         * below.
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Returns the first constant whose number matches, or null. For example, 1 gives
         * GET_LIST_FAILURE and 2 gives null.
         */
        public static GetBlackListStatusType getTypeByValue(int value) {
            for (GetBlackListStatusType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }
}
