/*
 * Shows a one-button notice dialog built with the app's alert builder.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.view.XAlertDialog;

/**
 * 通用提示对话框
 */
public class DialogHelper {

    /**
     * 提示用户先挂载存储设备（插入硬盘或 TF 卡），只有一个“知道了”按钮
     *
     * @param context 界面
     * @param msgResId 提示内容
     */
    public static void diskMountDialog(Context context, int msgResId) {
        // A null context simply shows nothing.
        if (context == null) {
            return;
        }
        XAlertDialog.Builder builder = new XAlertDialog.Builder(context);
        builder.setMessage(msgResId);
        // 按钮点击后对话框自行关闭
        builder.setPositiveButton(R.string.global_i_known_txt, null);
        XAlertDialog dialog = builder.create();
        // Touches outside the dialog are ignored, so the button is the intended way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
