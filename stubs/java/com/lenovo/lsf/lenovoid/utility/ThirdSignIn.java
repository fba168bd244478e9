// Stand-in for the third-party sign-in (QQ, Sina) the sign-in SDK hands off to, which no registry serves: a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import com.lenovo.lsf.lenovoid.userauth.AccountService;

/**
 * 第三方登录：向第三方的登录服务（替身在登录服务的 third/token）为该第三方上登录的账号名要一个访问令牌。
 * 要不到时为 null。要在后台线程调用。
 */
public class ThirdSignIn {

    public static String token(String provider, String name) {
        org.json.JSONObject reply = AccountService.call("third/token", "provider", provider, "name", name);
        return AccountService.ok(reply) ? reply.optString("token") : null;
    }
}
