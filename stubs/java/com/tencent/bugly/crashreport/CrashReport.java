// Stand-in for Tencent Bugly (com.tencent.bugly), which no registry serves: crash reports and logs
// go to the device log only.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "init " + appId);
    }

    public static void postCatchedException(Throwable e) {
        Log.w(TAG, "caught exception", e);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }
}
