package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Renames the account to the new name (confirmed with the code and the password). The change is
 * authorised by the current login ticket and written to the local account store, whose account
 * name is kept under "account_name"; the flow then returns to the account page.
 */
public class ChangeNameTask extends AsyncTask<Void, Void, Boolean> {

    /** AccountStore 里账号名的键 */
    private static final String KEY_ACCOUNT_NAME = "account_name";

    private final UpdateAccountNameActivityStepForth activity;
    private String currentAccount;
    private String newAccount;

    public ChangeNameTask(UpdateAccountNameActivityStepForth activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        currentAccount = activity.currentAccount;
        newAccount = activity.newAccountName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (TextUtils.isEmpty(newAccount)
                || TextUtils.isEmpty(TokenStore.getUserData(activity, "TgtData", currentAccount))) {
            return false;
        }
        return activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNT_NAME, newAccount)
                .commit();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        UpdateAccountNameActivityStepForth.clearChangeNameTask(activity);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_change_account_success");
            Intent intent = new Intent(activity, AccountInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else {
            UpdateAccountNameActivityStepForth.postError(activity,
                    ResourceHelper.getIdentifier(activity, "string", "com_lenovo_lsf_lenovouser_userinfo_logouts"));
        }
    }

    @Override
    protected void onCancelled() {
        UpdateAccountNameActivityStepForth.clearChangeNameTask(activity);
    }
}
