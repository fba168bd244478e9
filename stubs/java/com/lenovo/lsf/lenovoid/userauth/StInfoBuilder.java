// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.STInfo;

/**
 * 把登录页返回的 st / ttl 包成 STInfo；success 为 false 时两者都置空。
 */
public class StInfoBuilder {

    public static STInfo build(boolean success, String st, String ttl) {
        if (!success) {
            return new STInfo(null, null);
        }
        return new STInfo(st, ttl);
    }
}
