/*
 * Enumerates the router's login state as seen from the phone, each constant carrying an int code.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * @category 路由器与手机登录状态码
 */
public enum QueryLoginAccountInRouterResult {
    /**
     * 路由器没有用户登录
     */
    NOT_LOGIN(0),

    /**
     * 登录的是当前手机登录的用户
     */
    LOGIN_WITH_THIS(2),

    /**
     * 登录的不是当前手机登录的用户
     */
    LOGIN_WITH_OTHER(1),

    /**
     * 网络异常
     */
    NET_ERROR(-1),

    /**
     * 参数异常
     */
    PARAM_ERROR(3);


    public int getValue() {
        return value;
    }
    /**
     * Codes do not follow declaration order: LOGIN_WITH_THIS is 2 and LOGIN_WITH_OTHER is 1. Use
     * value, not ordinal().
     */
    int value;

    private QueryLoginAccountInRouterResult(int value) {
        this.value = value;
    }

    /**
     * Searches values() in order. Any unmatched code, e.g. 7, yields PARAM_ERROR, so the lookup
     * never returns null.
     */
    public static QueryLoginAccountInRouterResult getObject(int value) {
        for(QueryLoginAccountInRouterResult item : QueryLoginAccountInRouterResult.values()){
            if(item.value == value){
                return item;
            }
        }

        return  PARAM_ERROR;
    }

}
