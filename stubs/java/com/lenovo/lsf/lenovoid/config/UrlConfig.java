// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.config;

import android.content.Context;

/**
 * 服务条款页的默认地址。
 */
public class UrlConfig {

    private static final String DEFAULT_URL = "https://legal-cn.example/auth/legal";

    public static String getDefaultUrl(Context context) {
        return DEFAULT_URL;
    }
}
