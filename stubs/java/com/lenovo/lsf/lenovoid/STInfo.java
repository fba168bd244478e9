// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 登录页返回的 ST 和它的有效期（TTL）。
 */
public class STInfo {

    private final String st;
    private final String stTTL;

    public STInfo(String st, String stTTL) {
        this.st = st;
        this.stTTL = stTTL;
    }

    public String getSt() {
        return st;
    }

    public String getStTTL() {
        return stTTL;
    }
}
