// Stand-in for Tencent Bugly (com.tencent.bugly), which no registry serves: crash reports and logs
// go to the device log only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
