/*
 * Runs both recovery requests through one ServiceTask at a time, and onReply reacts on the UI
 * thread according to the operation name. A reset is sent only for the exact account the last code
 * went to, after the code, the password format and the network have been checked. A successful
 * code request starts a 60-second resend countdown. A successful reset returns the account and the
 * new password to the caller.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Password recovery: a verification code goes to the account (phone or email), then a new password
 * is set. Callers get result 8 with "UserName" and "Password" (the binding screen logs in with
 * them). Extras: "current_account" fills the account, "disable_account_change" locks it.
 * The sign-in service sends the code to the account and sets the new password when the code is the
 * one it sent (ServiceTask, off the main thread).
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /** 找回成功的结果码，调用方按它判断 */
    static final int RESULT_PASSWORD_RESET = 8;

    private static final long RESEND_WAIT_MS = 60 * 1000L;

    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView getCodeText;
    private TextView errorTip;
    /**
     * The account the last code went to; it is null until a code is sent and is compared exactly,
     * after trimming, with the account given at submit time.
     */
    private String codeSentTo;
    private CountDownTimer resendTimer;
    /**
     * Non-null while a request is running; both buttons send nothing until onReply clears it, so a
     * double tap sends only one request.
     */
    private ServiceTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_find_password"));
        accountEdit = (EditText) findViewById(getViewId("et_find_pwd_account"));
        codeEdit = (EditText) findViewById(getViewId("et_find_pwd_code"));
        passwordEdit = (EditText) findViewById(getViewId("et_find_pwd_newpwd"));
        getCodeText = (TextView) findViewById(getViewId("tv_find_pwd_get_code"));
        errorTip = (TextView) findViewById(getViewId("tv_find_pwd_error_tip"));
        Button okButton = (Button) findViewById(getViewId("btn_find_pwd_ok"));

        String account = getIntent().getStringExtra("current_account");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
        if (getIntent().getBooleanExtra("disable_account_change", false)) {
            accountEdit.setEnabled(false);
        }
        getCodeText.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(getStringId("string_find_password"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String account = accountEdit.getText().toString().trim();
        if (id == getViewId("tv_find_pwd_get_code")) {
            if (checkAccount(account)) {
                sendCode(account);
            }
        } else if (id == getViewId("btn_find_pwd_ok")) {
            if (!checkAccount(account)) {
                return;
            }
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Editing the account after a code was sent makes this fail until a code is sent to
            // the new account.
            if (!account.equals(codeSentTo)) {
                showError(ResourceHelper.getIdentifier(this, "string", "please_get_sms_code"));
            } else if (!PasswordValidator.isValidVerifyCode(code)) {
                showError(getStringId("string_verifycode_wrong"));
            } else if (TextUtils.isEmpty(password)) {
                showError(getStringId("string_password_is_empty"));
            } else if (!PasswordValidator.isValidPassword(password)) {
                showError(getStringId("string_password_pattern_is_wrong"));
            } else if (task == null) {
                task = new ServiceTask(this);
                task.execute("resetpassword", "account", account, "code", code, "new", password);
            }
        }
    }

    /** 登录服务的回复：发了验证码，或用验证码设好了新密码 */
    final void onReply(String op, JSONObject reply) {
        // Cleared first so a new request can start whatever the outcome.
        task = null;
        // The account is read again from the field, not taken from the request that was sent.
        String account = accountEdit.getText().toString().trim();
        if (!AccountService.ok(reply)) {
            // Error USS-0101 has its own message for both operations. Otherwise a failed code
            // request shows the send-failure message and a failed reset shows the wrong-code
            // message.
            showError("USS-0101".equals(reply.optString("error")) ? getStringId("error_uss_0101")
                    : op.equals("code") ? ResourceHelper.getIdentifier(this, "string", "lenovouser_register_sendfailure")
                    : getStringId("string_verifycode_wrong"));
        } else if (op.equals("code")) {
            codeSent(account);
        } else {
            ToastUtil.showToast(this, "com_lenovo_lsf_string_change_password_success");
            Intent data = new Intent();
            data.putExtra("UserName", account);
            // The password is read again from the field; it matches the value the reset sent if
            // the field was not edited meanwhile.
            data.putExtra("Password", passwordEdit.getText().toString().trim());
            setResult(RESULT_PASSWORD_RESET, data);
            finish();
        }
    }

    /** 账号为空、格式不对或没有网络时显示错误并返回 false */
    private boolean checkAccount(String account) {
        // Order: empty, then neither a phone number nor an email, then no network; passing all
        // three hides any earlier error.
        if (TextUtils.isEmpty(account)) {
            showError(getStringId("string_account_is_empty"));
            return false;
        }
        if (!PasswordValidator.isPhoneNumber(account) && !PasswordValidator.isEmail(account)) {
            showError(getStringId("string_account_pattern_is_wrong"));
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showError(getStringId("string_no_net_work"));
            return false;
        }
        errorTip.setVisibility(View.INVISIBLE);
        return true;
    }

    private void sendCode(String account) {
        if (task == null) {
            task = new ServiceTask(this);
            // "mail" or "sms" is chosen by whether the account is an email; "existing" "1" is sent
            // with every code request.
            task.execute("code", "kind", PasswordValidator.isEmail(account) ? "mail" : "sms", "to", account,
                    "existing", "1");
        }
    }

    private void codeSent(String account) {
        // Recorded only after the service confirmed the send, so submit stays blocked until a code
        // has actually gone out.
        codeSentTo = account;
        ToastUtil.showToast(this, "com_lenovo_lsf_string_verifycode_sent");
        final String label = getString(getStringId("string_send_again"));
        getCodeText.setEnabled(false);
        resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up, so 59001 ms shows 60 and 1 ms shows 1; the
                // label never shows 0 before onFinish.
                getCodeText.setText(label + "(" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                getCodeText.setText(label);
                getCodeText.setEnabled(true);
            }
        };
        resendTimer.start();
    }

    private void showError(int resId) {
        errorTip.setText(resId);
        errorTip.setVisibility(View.VISIBLE);
    }

    /** execute(op, name, value, …): one request to the sign-in service */
    static class ServiceTask extends AsyncTask<String, Void, JSONObject> {
        private final FindPasswordActivity activity;
        private String op;

        ServiceTask(FindPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The first parameter is the operation name and the rest are name/value pairs passed
            // on unchanged; op is kept for onReply.
            op = params[0];
            return AccountService.call(op, Arrays.copyOfRange(params, 1, params.length));
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            // onPostExecute runs on the UI thread, so onReply may touch views.
            activity.onReply(op, reply);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views of a destroyed screen; the timer is null when
        // no code was sent.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
