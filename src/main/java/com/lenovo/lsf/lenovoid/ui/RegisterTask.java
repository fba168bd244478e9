/*
 * Sends the sign-up request on a background thread and reduces the service's reply to one of four
 * result codes, which onPostExecute turns into the screen's response on the main thread. The
 * strings given to register reach doInBackground by position. onPostExecute releases the
 * activity's task and progress dialog before it does anything else.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

import org.json.JSONObject;

/**
 * Registers an email account: register(account, password, mail domain, picture code, extra,
 * request id, calling package). The sign-in service checks the picture code and creates the
 * account (refused when the mail already has one). On success the activation mail dialog is shown.
 */
public class RegisterTask extends AsyncTask<String, Void, Integer> {

    /**
     * These codes only pass from doInBackground to onPostExecute. Any code other than OK,
     * ACCOUNT_EXISTS and FAILED ends in the wrong-picture-code branch.
     */
    private static final int OK = 0;
    private static final int ACCOUNT_EXISTS = 1;
    private static final int WRONG_CAPTCHA = 2;
    private static final int FAILED = 3;

    private final RegistByEmailActivity activity;

    public RegisterTask(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    /**
     * AsyncTask allows execute only once per instance, so each registration needs a new
     * RegisterTask. doInBackground reads only positions 0, 1 and 3 of these arguments.
     */
    public void register(String account, String password, String emailDomain, String captcha,
                         String extra, String rid, String appPackageName) {
        execute(account, password, emailDomain, captcha, extra, rid, appPackageName);
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject reply = AccountService.call("register", "account", params[0], "password", params[1],
                "codeTo", "picture", "code", params[3]);
        if (AccountService.ok(reply)) {
            // 激活邮件
            AccountService.call("activationmail", "account", params[0]);
            return OK;
        }
        String error = reply.optString("error");
        // optString gives an empty string when the reply has no error field, so such a failure
        // becomes FAILED. For example, a reply with error USS-0140 becomes WRONG_CAPTCHA.
        return "USS-0111".equals(error) ? ACCOUNT_EXISTS : "USS-0140".equals(error) ? WRONG_CAPTCHA : FAILED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        RegistByEmailActivity.clearRegisterTask(activity);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        RegistByEmailActivity.clearProgressDialog(activity);
        // The task and the dialog are cleared before this check, so they are released even when
        // the activity is finishing and nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        if (result == OK) {
            RegistByEmailActivity.showEmailSentDialog(activity);
        } else if (result == ACCOUNT_EXISTS) {
            RegistByEmailActivity.reportFieldError(activity, activity.getStringId("string_account_already_exists"),
                    FieldErrorType.ACCOUNT);
        } else if (result == FAILED) {
            activity.showMessage(ResourceHelper.getIdentifier(activity, "string", "lenovouser_login_networkfailure"));
        } else {
            // 先清空输入：清空会触发输入监听，把随后显示的错误又藏起来
            activity.verifyCodeEdit.setText("");
            RegistByEmailActivity.reportFieldError(activity, activity.getStringId("error_uss_0140"),
                    FieldErrorType.VERIFY_CODE);
            activity.startLoading();
        }
    }

    @Override
    protected void onCancelled() {
        RegistByEmailActivity.clearRegisterTask(activity);
    }
}
