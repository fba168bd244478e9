/*
 * Data holder for a token-refresh reply: a result code, plus new access and refresh tokens and
 * their expiry strings. It extends ResponeBase for the rtn/msg status.
 */
package com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain;

public class RefreshAccessTokenModel extends ResponeBase {
    private int result;
    private String access_token;
    private String access_expires;
    private String refresh_token;
    private String refresh_expires;

    /**
     * True only for result code 200. The default 0 also reads as false.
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

    /**
     * These accessors are spelled getaccess_expires/setaccess_expires, with a lowercase letter
     * after get/set. Callers must use that spelling.
     */
    public String getaccess_expires() {
        return access_expires;
    }

    public void setaccess_expires(String access_expires) {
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
}
