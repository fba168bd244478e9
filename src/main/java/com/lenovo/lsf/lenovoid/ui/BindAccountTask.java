/*
 * AsyncTask started from AccountBindingActivity with the typed account; the background step only
 * checks its input and the network, and onPostExecute either calls startBindingLogin or shows the
 * network-failure error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks that the account typed on the binding screen can be used, then starts the login that
 * links it. Without a network the error line says so and nothing starts.
 */
public class BindAccountTask extends AsyncTask<String, Void, Boolean> {

    private final AccountBindingActivity activity;

    public BindAccountTask(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... accounts) {
        // False for no argument, a null account or no network; every false result shows the
        // network-failure message.
        return accounts.length > 0 && accounts[0] != null && NetworkUtil.isNetworkAvailable(activity);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The task reference is cleared before the destroyed check, so a later attempt can start
        // even after the screen is gone.
        AccountBindingActivity.clearLoginTask(activity);
        if (activity.destroyed) {
            return;
        }
        if (ok) {
            AccountBindingActivity.startBindingLogin(activity);
        } else {
            AccountBindingActivity.showErrorMessage(activity,
                    ResourceHelper.getIdentifier(activity, "string", "lenovouser_login_networkfailure"));
        }
    }

    @Override
    protected void onCancelled() {
        AccountBindingActivity.clearLoginTask(activity);
    }
}
