// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * 一键登录（发短信登录）。这要靠登录服务，替身不提供：isOneKeyAvailable 总是 false。
 */
public class OneKeyLoginHelper {

    public static boolean isOneKeyAvailable(Context context) {
        return false;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** 短信没发出去：提示发送失败 */
    public static void handleSmsSendFailure(Context context, SmsSendCallback callback) {
        ToastUtil.showErrorToast(context, "lenovouser_register_sendfailure");
    }
}
