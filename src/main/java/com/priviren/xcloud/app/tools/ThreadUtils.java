/*
 * Runs a task on the main thread, either at once or by posting it.
 */
package com.priviren.xcloud.app.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class ThreadUtils {

    /** 在主线程执行：当前就是主线程时直接执行，否则投递到主线程 */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs before the method returns when already on the main thread, so callers cannot
            // rely on it running later.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** 通过给定的Handler投递执行（Handler所在线程执行） */
    public static void runOnUIThread(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
