/*
 * Shows a caller-supplied view in a window of the configured size and vertical offset, then
 * dismisses itself after timeout ms. The setters only store values; show applies them and
 * schedules dismissTask on a main-thread Handler. dismiss cancels that task, so a manual close
 * leaves nothing pending.
 */
package com.priviren.xcloud.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.priviren.xcloud.app.R;

/**
 * 自定义视图的提示框，显示 timeout 毫秒后自动关闭
 */
public class XSelfDialog extends Dialog {

    private View view;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int offsetY = 0;
    /** 自动关闭的时间，毫秒 */
    private int timeout = 2000;
    /**
     * Bound to the main looper, so dismissTask runs on the UI thread whichever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Skips the call when the dialog was already closed.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public XSelfDialog(Context context) {
        super(context, R.style.transprentDialogStyle);
    }

    /**
     * 设置显示的视图
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * 窗口大小，像素
     */
    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 窗口相对屏幕中心的纵向偏移，像素
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 自动关闭的时间，毫秒
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void show() {
        if (view != null) {
            // The view is detached from any earlier parent, such as this dialog's previous
            // content, because a view can have only one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            setContentView(view);
        }
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = width;
        p.height = height;
        p.gravity = Gravity.CENTER;
        // With center gravity, y shifts the window away from the screen center; a positive value
        // moves it down.
        p.y = offsetY;
        getWindow().setAttributes(p);
        super.show();
        // Removing the task first makes a second show restart the countdown instead of keeping the
        // earlier deadline.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, timeout);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }
}
