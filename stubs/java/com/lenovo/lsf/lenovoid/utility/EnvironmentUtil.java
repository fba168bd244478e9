// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.text.TextUtils;

/**
 * 运行环境。
 */
public class EnvironmentUtil {

    /** 能从宿主应用读到版本号时为 true */
    public static boolean hasContextVersion(Context context) {
        return !TextUtils.isEmpty(SystemInfoUtils.versionName(context));
    }
}
