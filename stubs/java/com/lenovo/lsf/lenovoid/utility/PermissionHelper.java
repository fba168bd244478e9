// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 短信相关权限的处理。
 */
public class PermissionHelper {

    private static final String SMS_CALLBACK_PERMISSION = "com.lenovo.lsf.permission.sms_callback";

    /** 应用自己持有回调权限时，短信发送结果的接收器才要求发送方持有它 */
    public static boolean shouldUseCallbackPermission(Context context) {
        return context.checkCallingOrSelfPermission(SMS_CALLBACK_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /** 权限已授予时为 true（已处理）；否则为 false，由界面说明缺少权限 */
    public static boolean handlePermission(Activity activity, String permission, int requestCode) {
        return DeviceHelper2.isGranted(activity, permission);
    }
}
