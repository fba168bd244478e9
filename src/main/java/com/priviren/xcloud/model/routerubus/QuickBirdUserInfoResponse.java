/*
 * Holds the account state that the router stores for the QuickBird login: a command status, an
 * account result, a user id and tokens. Both codes start at -1, so only explicit 0 values mark
 * success. Every token has a setter, but only token and userid can be read back.
 */
package com.priviren.xcloud.model.routerubus;

/**
 * 描述：路由器上保存的快鸟（迅雷）账号信息（get_quickbird_user_info）。
 * status 为命令状态，result 为 0 表示路由器已绑定迅雷账号；两者默认 -1，
 * 读取失败时不会被当成已登录。
 */
public class QuickBirdUserInfoResponse {
    /** 描述：命令状态 */
    private int status = -1;
    /** 描述：账号状态，0 为已绑定 */
    private int result = -1;
    /** 描述：迅雷用户ID */
    private String userid;
    /** 描述：访问令牌 */
    private String token;
    /** 描述：刷新令牌 */
    private String refresh_token;
    /** 描述：授权范围 */
    private String scope;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
