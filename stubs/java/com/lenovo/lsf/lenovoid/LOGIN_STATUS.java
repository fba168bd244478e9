// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 本地账号的登录状态：登录后为 ONLINE，注销后为 OFFLINE。
 */
public enum LOGIN_STATUS {
    ONLINE,
    OFFLINE
}
