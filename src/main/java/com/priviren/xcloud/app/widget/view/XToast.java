/*
 * Shows text in a Toast built from the layout given to init, always on the main thread: showToast
 * posts to a main-looper Handler and show does the work there. Only the latest toast is tracked,
 * and each new one cancels it before showing. init must be called before the first message,
 * because show inflates layoutId and looks up textViewId.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;

/**
 * 全局提示<br>
 * 用 init 指定的布局显示 Toast，可在任意线程调用；新提示会替换正在显示的提示。
 * duration 可以是 Toast.LENGTH_SHORT / LENGTH_LONG，也可以是毫秒数（如 3000）。
 */
public class XToast {

    private static int layoutId;
    private static int textViewId;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last toast shown; the next show cancels it, and clearAllMsg cancels and clears it.
     */
    private static Toast curToast;

    private XToast() {
    }

    /**
     * 设置提示所用的布局及其中显示文字的 TextView id
     */
    public static void init(int layoutResId, int textViewResId) {
        layoutId = layoutResId;
        textViewId = textViewResId;
    }

    public static void showToast(int resId, int duration) {
        Context context = Global.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        showToast(context.getString(resId), duration);
    }

    public static void showToast(final String msg, final int duration) {
        // Null or empty messages are dropped before anything is posted.
        if (msg == null || msg.length() == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(msg, duration);
            }
        });
    }

    /**
     * 取消正在显示和还未显示的提示
     */
    public static void clearAllMsg() {
        // Removes every show runnable still waiting on this handler, so messages posted but not
        // yet run never appear.
        handler.removeCallbacksAndMessages(null);
        if (curToast != null) {
            curToast.cancel();
            curToast = null;
        }
    }

    // 只在主线程调用
    private static void show(String msg, int duration) {
        Context context = Global.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        if (curToast != null) {
            curToast.cancel();
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView txv = (TextView) view.findViewById(textViewId);
        txv.setText(msg);
        // makeText 记下文字，再换成 init 指定的布局
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setDuration(toToastDuration(duration));
        curToast = toast;
        toast.show();
    }

    // 0/1 按 Toast 常量处理，其余按毫秒：超过 2 秒用长提示
    private static int toToastDuration(int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        // Example: 3000 gives LENGTH_LONG, while 2000 and 1500 give LENGTH_SHORT; LENGTH_SHORT and
        // LENGTH_LONG are 0 and 1, so those values pass through unchanged.
        return duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }
}
