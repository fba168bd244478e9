// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 "CLOSE_SDK_ALL_ACTIVITIES" 广播时关闭所属的账号页面。
 */
public class CloseSdkReceiver extends BroadcastReceiver {

    private static final String ACTION_CLOSE = "CLOSE_SDK_ALL_ACTIVITIES";

    private final Activity activity;

    public CloseSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_CLOSE.equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
