/*
 * Runs the binding login off the UI thread. It signs in with the screen's account and password,
 * and only if that sign-in takes does it bind the provider token using the stored ticket. Success
 * means the service ticket fetched afterwards is non-null. The outcome is then posted to the UI
 * thread, which dismisses the progress dialog and either returns the ticket to the caller or shows
 * an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Logs in with the account typed on the binding screen and links the third-party account to it.
 * The sign-in service checks the account and password, then links the third-party sign-in (its access
 * token) to that account; the result is shown on the UI thread.
 */
public class BindingLoginThread extends Thread {

    private final AccountBindingActivity activity;
    private final boolean oneKey;
    private final Toast toast;

    /**
     * Both fields are written on this thread before runOnUiThread posts the runnable that reads
     * them.
     */
    private boolean success;
    private String st;

    public BindingLoginThread(AccountBindingActivity activity, boolean oneKey, Toast toast) {
        this.activity = activity;
        this.oneKey = oneKey;
        this.toast = toast;
    }

    @Override
    public void run() {
        // A cancelled flow or a destroyed screen stops here, before any network call.
        if (activity.cancelled || activity.destroyed) {
            return;
        }
        // The && short-circuits, so the bind request is sent only after the login succeeded, with
        // the ticket read from AccountStore after that login.
        if (AccountStore.signedIn(activity, AccountService.call("login", "account", activity.account,
                "password", activity.password))
                && AccountService.ok(AccountService.call("third/bind", "tgt", AccountStore.getTgt(activity),
                "provider", activity.providerName, "token", activity.accessToken))) {
            st = AccountStore.fetchSt(activity);
            success = st != null;
        }
        // An interrupted thread posts nothing to the UI thread.
        if (isInterrupted()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                if (activity.destroyed) {
                    return;
                }
                if (success) {
                    onBound();
                } else {
                    // 一键登录失败与账号登录失败的提示不同
                    AccountBindingActivity.showErrorMessage(activity, ResourceHelper.getIdentifier(activity, "string",
                            oneKey ? "lenovouser_register_sendfailure" : "lenovouser_login_failed"));
                }
            }
        });
    }

    /** 把 ST 交回调用方并关闭页面 */
    private void onBound() {
        toast.setText(ResourceHelper.getIdentifier(activity, "string", "account_binding_success"));
        toast.show();
        Intent data = new Intent();
        data.putExtra("st", st);
        data.putExtra("username", activity.account);
        data.putExtra("rid", activity.requestId);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
