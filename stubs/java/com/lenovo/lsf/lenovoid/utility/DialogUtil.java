// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 账号页面的对话框。
 * 提示框参数：标题为字符串资源名（查不到则不显示标题）、消息、自定义视图、确定键、取消键、
 * 能否取消、按键监听（两个键都回调它，which 区分）、点外面是否关闭。资源 ID 为 -1 表示不要这一项。
 */
public class DialogUtil {

    public static void showDialog(Activity activity, String titleName, int messageId, View view,
                                  int positiveId, int negativeId, boolean cancelable,
                                  DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = messageId == -1 ? null : activity.getString(messageId);
        String positive = positiveId == -1 ? null : activity.getString(positiveId);
        String negative = negativeId == -1 ? null : activity.getString(negativeId);
        show(activity, titleName, message, view, positive, negative, cancelable, listener, cancelOnTouchOutside);
    }

    public static void showMessageDialog(Activity activity, String titleName, int messageId, View view,
                                         int positiveId, int negativeId, boolean cancelable,
                                         DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        showDialog(activity, titleName, messageId, view, positiveId, negativeId, cancelable, listener, cancelOnTouchOutside);
    }

    public static void showConfirmDialog(Activity activity, String titleName, int messageId, View view,
                                         int positiveId, int negativeId, boolean cancelable,
                                         DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        showDialog(activity, titleName, messageId, view, positiveId, negativeId, cancelable, listener, cancelOnTouchOutside);
    }

    /** 文字已取好的确认框 */
    public static void showConfirmDialog(Activity activity, String titleName, String message, View view,
                                         String positive, String negative, boolean cancelable,
                                         DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity, titleName, message, view, positive, negative, cancelable, listener, cancelOnTouchOutside);
    }

    public static void showAlert(Activity activity, String titleName, int messageId, View view,
                                 int positiveId, int negativeId, boolean cancelable,
                                 DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        showDialog(activity, titleName, messageId, view, positiveId, negativeId, cancelable, listener, cancelOnTouchOutside);
    }

    /** 只有一个按键的提示框，按键回调 listener */
    public static void showTipDialog(Activity activity, int titleId, String message, int buttonId,
                                     DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(buttonId, listener)
                .show();
    }

    /** 显示进度框并设置文字（ProgressDialog 时）；context 不用 */
    public static void showProgress(Context context, Dialog dialog, String message) {
        if (dialog == null) {
            return;
        }
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
        dialog.show();
    }

    public static void showProgressDialog(Context context, Dialog dialog, String message) {
        showProgress(context, dialog, message);
    }

    static void show(Activity activity, String titleName, String message, View view,
                     String positive, String negative, boolean cancelable,
                     DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleName != null) {
            int titleId = ResourceHelper.getIdentifier(activity, "string", titleName);
            if (titleId != 0) {
                builder.setTitle(titleId);
            }
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        dialog.show();
    }
}
