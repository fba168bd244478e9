/*
 * Runs the login call off the UI thread: the service reply goes to AccountStore.signedIn, and an
 * ST is fetched only when that returns true. The result goes to the activity's onLoginResult; a
 * cancellation only clears the activity's task field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * Login of PsLoginActivity: execute(account, password). The sign-in service checks them and signs
 * that account in; the result is a new service ticket (ST), or null when the login was refused.
 */
public class PsLoginTask extends AsyncTask<String, Void, String> {

    private final PsLoginActivity activity;

    public PsLoginTask(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the account and params[1] the password, so execute must receive both.
        return AccountStore.signedIn(activity, AccountService.call("login", "account", params[0], "password", params[1]))
                ? AccountStore.fetchSt(activity) : null;
    }

    @Override
    protected void onPostExecute(String st) {
        activity.onLoginResult(st);
    }

    @Override
    protected void onCancelled() {
        activity.loginTask = null;
    }
}
