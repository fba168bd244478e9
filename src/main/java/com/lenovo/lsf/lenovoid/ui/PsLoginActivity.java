/*
 * Login screen: onCreate fills in the first stored account, onClick validates the input in a fixed
 * order and starts a single PsLoginTask, and onLoginResult handles the outcome on the UI thread.
 * loginTask is shared with the task, which clears it on cancel, and it guards against a second
 * login running at once. The SMS login runs as a sub-activity whose successful result is passed
 * through unchanged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Login with account and password, opened when nobody is signed in (LenovoIDApi.getStData) or the
 * sign-in has expired. The sign-in service checks them in a task (PsLoginTask) and signs that account
 * in; the result carries "st" and "name", and the LOGIN_SUCCESS broadcast tells the SDK (Back sends
 * LOGIN_CANCEL). The SMS login is offered as well.
 */
public class PsLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the SMS login sub-activity; onActivityResult forwards only results carrying
     * this code.
     */
    private static final int REQUEST_SMS_LOGIN = 1;

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView errorTip;
    /**
     * Package-private so PsLoginTask can clear it when cancelled; null means no login is running.
     */
    PsLoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_ps_login"));
        accountEdit = (EditText) findViewById(getViewId("et_ps_login_account"));
        passwordEdit = (EditText) findViewById(getViewId("et_ps_login_password"));
        errorTip = (TextView) findViewById(getViewId("tv_ps_login_error"));
        Button loginButton = (Button) findViewById(getViewId("btn_ps_login"));
        TextView smsLogin = (TextView) findViewById(getViewId("tv_ps_login_sms"));
        // 本机用过的账号直接填上
        String[] accounts = TokenStore.getAccountNames(this);
        // Only the first stored name is used; with none, the field stays empty and focus stays
        // where the layout puts it.
        if (accounts.length > 0) {
            accountEdit.setText(accounts[0]);
            // Focus moves to the password field because the account is already filled in.
            passwordEdit.requestFocus();
        }
        loginButton.setOnClickListener(this);
        smsLogin.setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(getStringId("string_login"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views share this listener, so the view id picks the action; ids are resolved by
        // name on each click.
        if (id == getViewId("tv_ps_login_sms")) {
            startActivityForResult(new Intent(this, PsLoginPhoneCodeActivity.class), REQUEST_SMS_LOGIN);
            return;
        }
        if (id != getViewId("btn_ps_login")) {
            return;
        }
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Checks run in order and only the first failure is shown: empty account, an account that
        // is neither a phone number nor an email, empty password, no network. For example, "abc"
        // with an empty password reports the pattern error, not the empty password.
        if (TextUtils.isEmpty(account)) {
            showError(getStringId("string_account_is_empty"));
        } else if (!PasswordValidator.isPhoneNumber(account) && !PasswordValidator.isEmail(account)) {
            showError(getStringId("string_account_pattern_is_wrong"));
        } else if (TextUtils.isEmpty(password)) {
            showError(getStringId("string_password_is_empty"));
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            showError(getStringId("string_no_net_work"));
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift.
            errorTip.setVisibility(View.INVISIBLE);
            login(account, password);
        }
    }

    private void login(String account, String password) {
        // Extra taps while a login runs are ignored because the field is still set.
        if (loginTask == null) {
            loginTask = new PsLoginTask(this);
            loginTask.execute(account, password);
        }
    }

    /** PsLoginTask 的结果：拿到 ST 时登录成功 */
    final void onLoginResult(String st) {
        // Cleared first so that, after a failure, another tap can start a new login.
        loginTask = null;
        if (st == null) {
            showError(getStringId("string_login_failed"));
            return;
        }
        ToastUtil.showToast(this, "com_lenovo_lsf_string_login_success");
        Intent data = new Intent();
        data.putExtra("st", st);
        // The name is read back from LenovoIDApi after the task signed in, not taken from the
        // typed account text.
        data.putExtra("name", LenovoIDApi.getUserName(this));
        setResult(RESULT_OK, data);
        // Only receivers holding the setup_wizard permission get the broadcast; the result is set
        // before finish so the caller receives it.
        sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_SUCCESS"), "com.lenovo.lsf.permission.setup_wizard");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sent before the default back handling closes the screen; no result is set here, so the
        // caller gets RESULT_CANCELED unless one was set earlier.
        sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_CANCEL"), "com.lenovo.lsf.permission.setup_wizard");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 短信登录成功时它的结果原样交回
        if (requestCode == REQUEST_SMS_LOGIN && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("ret", false)) {
            // The SMS screen's data is returned as it came, extras included; a failed or cancelled
            // SMS login keeps this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Takes a string resource id; the tip stays visible until a click passes every check and hides
     * it.
     */
    private void showError(int resId) {
        errorTip.setText(resId);
        errorTip.setVisibility(View.VISIBLE);
    }
}
