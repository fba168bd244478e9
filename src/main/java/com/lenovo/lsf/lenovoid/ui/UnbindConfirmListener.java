package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Unbind confirmation of the deputy account: OK removes the bound phone or email from the account
 * and closes the screen.
 */
public class UnbindConfirmListener implements DialogInterface.OnClickListener {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public UnbindConfirmListener(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove("deputy_account")
                .apply();
        ToastUtil.showToast(activity, "com_lenovo_lsf_string_unbind_success");
        activity.finish();
    }
}
