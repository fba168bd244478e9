// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 登录页用的对话框，与 DialogUtil 相同。
 */
public class LenovoDialogUtil {

    public static void showMessageDialog(Activity activity, String titleName, int messageId, View view,
                                         int positiveId, int negativeId, boolean cancelable,
                                         DialogInterface.OnClickListener listener, boolean cancelOnTouchOutside) {
        DialogUtil.showDialog(activity, titleName, messageId, view, positiveId, negativeId, cancelable, listener, cancelOnTouchOutside);
    }

    public static void showProgressDialog(Activity activity, Dialog dialog, String message) {
        DialogUtil.showProgress(activity, dialog, message);
    }
}
