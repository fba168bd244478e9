package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.userauth.StInfoBuilder;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS login: the code is checked (the stand-in takes any 6 digits), then LenovoIDApi signs in the
 * local account and its ST goes back to the caller.
 */
public class LoginThread extends Thread {

    private final PsLoginPhoneCodeActivity activity;
    private boolean success;
    private String st;

    public LoginThread(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PasswordValidator.isValidVerifyCode(activity.authCode)) {
            LenovoIDApi.getStData(activity, null, new OnAuthenListener() {
                @Override
                public void onFinished(boolean result, String desc) {
                    success = result;
                    st = desc;
                }
            }, false, null);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.progressDialog.dismiss();
                if (success) {
                    activity.returnLoginResult(true, true, StInfoBuilder.build(true, st, null));
                } else {
                    activity.errorText.setText(ResourceHelper.getIdentifier(activity, "string", "lenovouser_register_error5"));
                    activity.errorText.setVisibility(View.VISIBLE);
                    activity.highlightError(3);
                }
            }
        });
    }
}
