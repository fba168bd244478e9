/*
 * Sends the final rename request. Field values are copied from the screen in onPreExecute, the
 * ticket is read and the rename sent in the background, and the local account is renamed only
 * after the service accepts it. On success a toast shows and the existing account page comes back
 * to the top. On failure the logged-out message shows when no ticket was found, and the
 * wrong-password message otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Renames the account to the new name with the sign-in service (confirmed with the code and the
 * password), authorised by the current login ticket; the local sign-in follows the new name and the
 * flow returns to the account page. A wrong password is reported as such.
 */
public class ChangeNameTask extends AsyncTask<Void, Void, Boolean> {

    private final UpdateAccountNameActivityStepForth activity;
    private String currentAccount;
    private String newAccount;
    private String verifyCode;
    private String password;
    private String tgt;

    public ChangeNameTask(UpdateAccountNameActivityStepForth activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Copied here on the UI thread so doInBackground never reads the screen's fields itself.
        currentAccount = activity.currentAccount;
        newAccount = activity.newAccountName;
        verifyCode = activity.verifyCode;
        password = activity.password;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        tgt = TokenStore.getUserData(activity, "TgtData", currentAccount);
        // An empty new name or a missing ticket fails before any request; with both present, any
        // refusal by the service returns false.
        if (TextUtils.isEmpty(newAccount) || TextUtils.isEmpty(tgt) || !AccountService.ok(AccountService.call(
                "rename", "tgt", tgt, "newName", newAccount, "code", verifyCode, "password", password))) {
            return false;
        }
        AccountStore.renamed(activity, newAccount);
        return true;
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
            // CLEAR_TOP with SINGLE_TOP reuses a running account page and removes the activities
            // above it, so the rename steps leave the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // tgt is kept as a field so the UI thread can tell a missing ticket apart from a
            // refused request.
            UpdateAccountNameActivityStepForth.postError(activity, ResourceHelper.getIdentifier(activity, "string",
                    TextUtils.isEmpty(tgt) ? "com_lenovo_lsf_lenovouser_userinfo_logouts" : "com_lenovo_lsf_string_password_wrong"));
        }
    }

    @Override
    protected void onCancelled() {
        UpdateAccountNameActivityStepForth.clearChangeNameTask(activity);
    }
}
