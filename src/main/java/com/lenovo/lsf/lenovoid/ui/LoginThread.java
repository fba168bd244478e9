/*
 * Runs the SMS-code login on its own thread and reports the outcome on the UI thread. On success
 * the ST goes back to the caller; anything else shows the wrong-code error. The outcome is held in
 * two fields that are written before runOnUiThread and read inside it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.StInfoBuilder;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS login: the sign-in service checks the code sent to the number and signs that account in;
 * its ST goes back to the caller.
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
        // A reply that does not sign the account in leaves success false.
        if (AccountStore.signedIn(activity,
                AccountService.call("login", "account", activity.account, "code", activity.authCode))) {
            st = AccountStore.fetchSt(activity);
            // A sign-in that yields no ST is still treated as a failure.
            success = st != null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closed screen gets neither the dialog dismissal nor the result.
                if (activity.isFinishing()) {
                    return;
                }
                activity.progressDialog.dismiss();
                if (success) {
                    activity.returnLoginResult(true, true, StInfoBuilder.build(true, st, null));
                } else {
                    // Every failure, including a network error, is shown as a wrong code.
                    activity.errorText.setText(ResourceHelper.getIdentifier(activity, "string", "com_lenovo_lsf_string_verifycode_wrong"));
                    activity.errorText.setVisibility(View.VISIBLE);
                    activity.highlightError(3);
                }
            }
        });
    }
}
