/*
 * Data holder for a login or token reply: the user id, a result code, the access and refresh
 * tokens with their expiry values kept as strings, and a scope. The rtn/msg status comes from
 * ResponeBase.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain;

public class AccessTokenResponseModel extends ResponeBase {
    private String uid;
    private int result;
    private String access_token;
    private String access_expires;
    private String refresh_token;
    private String refresh_expires;
    private String scope;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * True only when the stored code is exactly 200. Any other value is false, including the
     * default 0 left when setResult is never called, so a reply without this field reads as a
     * failure.
     */
    public boolean getResult() {
        return (result == 200);
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_expires() {
        return access_expires;
    }

    public void setAccess_expires(String access_expires) {
        this.access_expires = access_expires;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_expires() {
        return refresh_expires;
    }

    public void setRefresh_expires(String refresh_expires) {
        this.refresh_expires = refresh_expires;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
