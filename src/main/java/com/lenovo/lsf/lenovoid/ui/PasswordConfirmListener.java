/*
 * Checks the password typed in the account page's set-password dialog. A valid password starts the
 * ticket load. An invalid one shows a toast, marks the field's frame red and rebuilds the dialog
 * around the same field view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Confirm button of the "set password" dialog. A password that breaks the rules brings the dialog
 * back with the field marked; a good one is set through the login ticket (TgtTask).
 */
public class PasswordConfirmListener implements DialogInterface.OnClickListener {

    private final AccountInfoActivity activity;

    public PasswordConfirmListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so spaces around the password never count towards it.
        String password = activity.passwordEdit.getText().toString().trim();
        if (PasswordValidator.isValidPassword(password)) {
            // On success the method returns without touching the dialog.
            AccountInfoActivity.loadTgt(activity);
            return;
        }
        // The trimmed length alone decides the message: zero gives the empty-password text,
        // anything else the pattern text.
        ToastUtil.showErrorToast(activity, password.length() == 0
                ? "com_lenovo_lsf_string_password_is_empty" : "com_lenovo_lsf_string_password_pattern_is_wrong");
        activity.pwRelativeLayout.setBackgroundResource(
                ResourceHelper.getIdentifier(activity, "drawable", "edite_background_error"));
        dialog.dismiss();
        // 输入框布局的根就是 pw_relative；放进新对话框前先从旧对话框上拿下来
        ViewParent parent = activity.pwRelativeLayout.getParent();
        // Android refuses to add a view that still has a parent, so showPasswordDialog could not
        // reuse the field while it was still attached.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(activity.pwRelativeLayout);
        }
        // The red frame set above stays on the reused layout in the new dialog.
        activity.showPasswordDialog();
    }
}
