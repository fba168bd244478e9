// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 一键登录（发短信登录）：手机有可用的 SIM 卡时可用，登录短信发往登录服务的号码 SMS_NUMBER。
 */
public class OneKeyLoginHelper {

    /** 登录服务收登录短信的号码 */
    public static final String SMS_NUMBER = "1069012345";

    public static boolean isOneKeyAvailable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** 短信没发出去：提示发送失败 */
    public static void handleSmsSendFailure(Context context, SmsSendCallback callback) {
        ToastUtil.showErrorToast(context, "lenovouser_register_sendfailure");
    }
}
