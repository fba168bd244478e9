package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Unbind confirmation of the deputy account: OK has the sign-in service remove the bound phone or
 * email from the account and closes the screen.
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
        if (!AccountService.ok(AccountService.call("unbindsafe", "tgt",
                TokenStore.readData(activity, "TgtData", activity.currentAccount),
                "sub", activity.bindAccountName))) {
            ToastUtil.showErrorToast(activity, "com_lenovo_lsf_lenovouser_userinfo_logouts");
            return;
        }
        ToastUtil.showToast(activity, "com_lenovo_lsf_string_unbind_success");
        activity.finish();
    }
}
