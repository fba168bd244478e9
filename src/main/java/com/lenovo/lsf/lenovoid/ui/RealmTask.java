/*
 * LoadingTask subclass: doInBackground asks for an ST for the activity's realm, and release clears
 * the activity's task reference. onLoaded acts only on null, by opening the login screen; a
 * non-null ST is not used here.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

/**
 * After the password was set, renews the service ticket (ST) for the app's realm; when none can be
 * had the sign-in is gone and the login screen opens.
 */
public class RealmTask extends LoadingTask<String> {

    public RealmTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        return LenovoIDApi.getStData(activity, activity.realm);
    }

    @Override
    void release() {
        AccountInfoActivity.clearRealmTask(activity);
    }

    @Override
    void onLoaded(String st) {
        if (st == null) {
            AccountInfoActivity.startLoginActivity(activity);
        }
    }
}
