// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.sdk.common.state;

import android.os.SystemClock;

/**
 * 界面发起一次请求前重置的加载状态：prepare() 清掉“加载中”，refresh() 记下重置的时间。
 */
public class LoadingState {

    private static volatile boolean loading;
    private static volatile long refreshedAt;

    public static void prepare() {
        loading = false;
    }

    public static void refresh() {
        refreshedAt = SystemClock.uptimeMillis();
    }
}
