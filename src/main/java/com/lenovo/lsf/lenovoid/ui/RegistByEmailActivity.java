/*
 * Runs the email registration screen. onCreate binds the views, builds the clickable
 * terms-and-privacy line, starts a LoadTask, attaches the text watchers and click handlers, and
 * then applies optional theme settings. A commit click checks the account, then the password, then
 * the verify code if it is shown, and reports only the first failure through showFieldError. Only
 * when every check passes and the network is up does it show a progress dialog and start a single
 * RegisterTask. The static helpers give listener and task classes access to shared state: they
 * clear the task and dialog references so later clicks or resumes can create new ones, hide the
 * error, and show the email-sent dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every clickable view. It looks up each view id by resource name at runtime
 * and compares it with the clicked view's id.
 */
public class RegistByEmailActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView registerByPhoneText;
    String appPackageName;
    private RelativeLayout titleLayout;
    String rid;
    private ImageView passwordVisibleIcon;
    Button commitButton;
    ProgressDialog progressDialog;
    private TextView registerTermText;
    private TextView privacyText;
    TextView errorMessage;
    private String password;
    LinearLayout passwordLayout;
    ImageView localVerifyCodeImage;
    EditText verifyCodeEdit;
    EditText passwordEdit;
    String[] emailSuffixes;
    Button clearAccountButton;
    /**
     * Filled by initInputs with the stored accounts that look like email addresses. It must exist
     * before the ArrayAdapter is built, which is why initInputs runs before the adapter line in
     * onCreate.
     */
    List<String> accountSuggestions;
    ArrayAdapter<String> adapter;
    /**
     * True while an error message is visible. showFieldError sets it and hideErrorMessage resets
     * it.
     */
    boolean hasError = false;
    AutoCompleteTextView accountEdit;
    RelativeLayout accountLayout;
    String accountName;
    /**
     * Non-null while a registration is pending. onClick starts a new one only when this is null,
     * so repeated commit taps do not start a second task until clearRegisterTask resets it.
     */
    RegisterTask registerTask;
    String emailDomain;
    private boolean passwordVisible = false;
    /**
     * startLoading creates a task only while this is null. Until clearLoadTask resets it, later
     * resumes or verify-image taps start nothing.
     */
    LoadTask loadTask;

    // Entry points for the listeners and tasks that belong to this screen.
    static void reportFieldError(RegistByEmailActivity activity, int messageId, int fieldType) {
        activity.showFieldError(messageId, fieldType);
    }

    static void openServiceProtocol(RegistByEmailActivity activity, String type) {
        activity.startActivityWithType(ServiceProtocolActivity.class, type);
    }

    static void hideErrorMessage(RegistByEmailActivity activity) {
        activity.errorMessage.setVisibility(View.INVISIBLE);
        activity.hasError = false;
    }

    /**
     * Always returns null. Clearing the field lets the next valid commit in onClick create a new
     * RegisterTask.
     */
    static RegisterTask clearRegisterTask(RegistByEmailActivity activity) {
        activity.registerTask = null;
        return null;
    }

    /**
     * Dropping the reference makes the next valid commit build a new ProgressDialog instead of
     * re-showing this one.
     */
    static ProgressDialog clearProgressDialog(RegistByEmailActivity activity) {
        activity.progressDialog = null;
        return null;
    }

    static void showEmailSentDialog(RegistByEmailActivity activity) {
        String message = activity.getString(activity.getStringId("email_send_prefix")) + ":"
                + activity.accountName + "."
                + activity.getString(activity.getStringId("email_send_suffix"));
        DialogUtil.showTipDialog(activity, activity.getStringId("dialog_title_tip"), message,
                activity.getStringId("i_know"), new EmailSentDialogListener(activity));
    }

    static LoadTask clearLoadTask(RegistByEmailActivity activity) {
        activity.loadTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldFinish()) {
            finish();
        }
        setContentView(getLayoutId("com_lenovo_lsf_activity_regist_by_email"));
        Resources res = getResources();
        // Email suffix list read from a string-array resource resolved by name.
        emailSuffixes = res.getStringArray(
                ResourceHelper.getResIdentifier(this,"array", "emails"));

        errorMessage = (TextView) findViewById(getViewId("error_msg"));
        accountEdit = (AutoCompleteTextView) findViewById(
                getViewId("accountName"));
        passwordEdit = (EditText) findViewById(getViewId("accountPassword"));
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        verifyCodeEdit = (EditText) findViewById(getViewId("verifyCode"));
        localVerifyCodeImage = (ImageView) findViewById(
                getViewId("localVerifyCode"));
        passwordVisibleIcon = (ImageView) findViewById(
                getViewId("iv_regist_by_mail_visible_password"));

        clearAccountButton = (Button) findViewById(
                getViewId("regist_email_clearAccountName"));

        registerTermText = (TextView) findViewById(getViewId("register_term"));
        privacyText = (TextView) findViewById(getViewId("service_privacy"));

        registerByPhoneText = (TextView) findViewById(
                getViewId("register_by_phone"));
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");

        accountLayout = (RelativeLayout) findViewById(
                getViewId("ll_register_by_email_account"));
        passwordLayout = (LinearLayout) findViewById(
                getViewId("ll_register_by_email_password"));

        commitButton = (Button) findViewById(getViewId("commit_login"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));


        String login_term = getString(getStringId("regist_read_access"));
        String login_lenovoterm =
                getString(getStringId("lenovouser_userinfo_registerlegalt"));
        String login_and =
                getString(getStringId("lenovouser_userinfo_and"));
        String login_privacy =
                getString(getStringId("lenovouser_userinfo_privacy"));


        // The term span runs from the end of the intro text to the end of the combined string, so
        // only the terms wording is clickable.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                (login_term + login_lenovoterm));
        stringBuilder.setSpan(new TermClickableSpan(this), login_term.length(),
                (login_term + login_lenovoterm).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The string is " " + and + " " + privacy, and the span runs from and.length()+1 to the
        // end. For and="and" and privacy="Privacy", the text " and Privacy" is 12 chars, so the
        // span covers indexes 4 to 12: the space before "Privacy" plus the word itself.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                " " + login_and + " " + login_privacy);
        spanBuilder.setSpan(new PrivacyClickableSpan(this),
                login_and.length() + 1,
                (login_and + login_privacy).length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes touches to the clickable spans; without it the spans
        // render but do not react.
        registerTermText.setText(stringBuilder.append(spanBuilder));
        registerTermText.setMovementMethod(LinkMovementMethod.getInstance());

        // The load starts here and again in onResume. On first launch the loadTask null check in
        // startLoading prevents a second task.
        startLoading();
        initInputs();

        adapter = new ArrayAdapter<String>(this,
                ResourceHelper.getResIdentifier(this, "layout",
                        "com_lenovo_lsf_autocomplete_item"), accountSuggestions);

        accountEdit.setOnFocusChangeListener(new AccountFocusListener3(this));
        clearAccountButton.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
        localVerifyCodeImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        registerByPhoneText.setOnClickListener(this);

        // The settings may be absent, and then the layout's own colors and drawables stay. Each
        // themed attribute falls back to the bean's default colour or drawable when its specific
        // value is null.
        LenovoSetBean bean = LenovoSettingUtils
                .loadLenovoSetBean(RegistByEmailActivity.this);
        if (bean != null) {
            // Hides the switch-to-phone link when the settings disable phone and enable mail.
            if (!bean.login_coo_phone && bean.login_coo_mail) {
                registerByPhoneText.setVisibility(View.INVISIBLE);
            }
            if (bean.actionbar_color == null) {
                LenovoSettingUtils.setStatusBarColor(
                        RegistByEmailActivity.this, bean.default_color);
                LenovoSettingUtils.setViewBackgroundColor(titleLayout,
                        bean.default_color);
            } else {
                LenovoSettingUtils.setStatusBarColor(
                        RegistByEmailActivity.this, bean.actionbar_color);
                LenovoSettingUtils.setViewBackgroundColor(titleLayout,
                        bean.actionbar_color);
            }

            if (bean.text_color == null) {
                LenovoSettingUtils.setTextColor(registerByPhoneText,
                        bean.default_color);
            } else {
                LenovoSettingUtils.setTextColor(registerByPhoneText,
                        bean.text_color);
            }

            if (bean.select_button_drawable == null) {
                LenovoSettingUtils.setButtonBackground(commitButton,
                        RegistByEmailActivity.this, "drawable",
                        bean.default_button_drawable);
            } else {
                LenovoSettingUtils.setButtonBackground(commitButton,
                        RegistByEmailActivity.this, "drawable",
                        bean.select_button_drawable);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        startLoading();
    }


    private void initInputs() {
        accountSuggestions = new ArrayList<String>();
        TokenStore.initialize();
        String[] accounts = TokenStore.getAccounts(this);
        if (accounts != null && accounts.length != 0) {
            for (String account : accounts) {
                if (account.contains("@")) {
                    accountSuggestions.add(account);
                }
            }
        }
        // Each watcher receives this activity, so it can reach the static helpers and fields
        // above.
        accountEdit.addTextChangedListener(new AccountTextWatcher3(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        verifyCodeEdit.addTextChangedListener(new VerifyCodeTextWatcher2(this));
    }


    @Override
    public final String getTitleText() {
        return getString(getStringId("string_title_regist_by_mail"));
    }

    /**
     * Any fieldType other than VERIFY_CODE or PASSWORD is treated as an account error. The
     * verify-code edit gets the error background itself, while password and account errors mark
     * their surrounding layouts.
     */
    private void showFieldError(final int messageId, final int fieldType) {
        if (fieldType == FieldErrorType.VERIFY_CODE) {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setBackgroundResource(
                    ResourceHelper.getResId(this, "drawable",
                            "edite_background_error"));
        } else if (fieldType == FieldErrorType.PASSWORD) {
            passwordEdit.requestFocus();
            passwordLayout.setBackgroundResource(
                    ResourceHelper.getResId(this, "drawable",
                            "edite_background_error"));
        } else {
            accountEdit.requestFocus();
            accountLayout.setBackgroundResource(
                    ResourceHelper.getResId(this,"drawable",
                            "edite_background_error"));
        }
        errorMessage.setText(messageId);
        errorMessage.setVisibility(View.VISIBLE);
        hasError = true;
    }


    /**
     * Without a network it only shows a toast and creates no task. With a network it starts a load
     * only if none is pending.
     */
    public final void startLoading() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getStringId("string_no_net_work"));
        } else if (this.loadTask == null) {
            this.loadTask = new LoadTask(this);
            this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests cancellation of a pending registration and drops the reference before the
        // activity is torn down.
        if (registerTask != null) {
            registerTask.cancel(false);
            registerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches none of the branches is ignored.
        int viewId = v.getId();
        if (viewId == ResourceHelper.getResId(this, "id", "regist_email_clearAccountName")) {
            accountEdit.setText("");
        } else if (viewId == ResourceHelper.getResId(this, "id",
                "iv_regist_by_mail_visible_password")) {
            // The transformation is chosen from the old state, then the flag flips, then the icon
            // is chosen from the new state. Once the password is shown, the icon switches to the
            // "invisible" drawable.
            if (!passwordVisible) {
                passwordEdit.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            }

            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordVisibleIcon.setBackgroundResource(
                    ResourceHelper.getResIdentifier(this, "drawable",
                            "com_lenovo_lsf_password_invisible_icon"));
            } else {
                passwordVisibleIcon.setBackgroundResource(
                    ResourceHelper.getResIdentifier(this, "drawable",
                            "com_lenovo_lsf_password_visible_icon"));
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordEdit.setSelection(passwordEdit.length());
        } else if (viewId == ResourceHelper.getResId(this, "id", "localVerifyCode")) {
            startLoading();
        } else if (viewId == ResourceHelper.getResId(this, "id", "commit_login")) {
            errorMessage.setText("");
            accountName = accountEdit.getText().toString();
            password = passwordEdit.getText().toString();
            boolean is_verify = true;
            // The checks run in order and stop at the first failure. For example, an empty account
            // with an empty password reports only the account error.
            if (TextUtils.isEmpty(accountName)) {
                is_verify = false;
                showFieldError(getStringId("username_not_null"),
                        FieldErrorType.ACCOUNT);

            } else if (!PasswordValidator.isValidAccount(accountName)) {
                is_verify = false;
                showFieldError(getStringId("lenovouser_register_error1"),
                        FieldErrorType.ACCOUNT);

            } else if (TextUtils.isEmpty(password)) {
                is_verify = false;
                showFieldError(getStringId("password_not_null"),
                        FieldErrorType.PASSWORD);
            } else if (!PasswordValidator.isValidPassword(password)) {
                is_verify = false;
                showFieldError(getStringId("lenovouser_register_error3"),
                        FieldErrorType.PASSWORD);

            } else if (verifyCodeEdit.isShown()) {
                final String verifyText = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(verifyText)) {
                    is_verify = false;
                    showFieldError(getStringId("error_uss_0140"),
                            FieldErrorType.VERIFY_CODE);
                } else if (verifyText.length() <= 4) {
                    is_verify = false;
                    showFieldError(getStringId("error_uss_0140"),
                            FieldErrorType.VERIFY_CODE);
                }
            }
            // The network is checked only after every field passes, so field errors take
            // precedence over the no-network message.
            if (is_verify && !NetworkUtil.isNetworkAvailable(this)) {
                is_verify = false;
                showMessage(getStringId("string_no_net_work"));
            }

            if (is_verify) {
                // Re-shows the dialog kept from an earlier commit. A new one is built only after
                // clearProgressDialog has dropped the old one.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(), progressDialog,
                            getString(ResourceHelper.getResIdentifier(this,
                                    "string",
                                    "com_lenovo_lsf_string_is_registing")));
                }

                // The empty string is passed in one fixed argument slot, and the verify code is
                // read again from its field even when that field is hidden.
                if (registerTask == null) {
                    registerTask = new RegisterTask(this);
                    registerTask.register(accountName, password, emailDomain,
                            verifyCodeEdit.getText().toString(), "", rid, appPackageName);
                }
            }

        } else if (viewId == ResourceHelper.getResId(this, "id", "register_term")) {
            startActivityWithType(ServiceProtocolActivity.class, "protocol");
        } else if (viewId == ResourceHelper.getResId(this, "id", "service_privacy")) {
            startActivityWithType(ServiceProtocolActivity.class, "privacy");
        } else if (viewId == ResourceHelper.getResId(this, "id", "register_by_phone")) {
            // Phone registration is reached by finishing this screen, which returns to whatever
            // screen launched it.
            finish();
        }
    }

    // Enables the commit button only when account, password and verify code are all filled in.
    static void updateCommitButton(RegistByEmailActivity activity, String accountText) {
        // The account text comes from the argument, not from accountEdit, so callers pass the
        // current account text. The button gets white text when enabled and translucent black text
        // when disabled.
        if (!"".equalsIgnoreCase(accountText) && !"".equals(activity.passwordEdit.getText().toString())
                && !"".equals(activity.verifyCodeEdit.getText().toString())) {
            activity.commitButton.setEnabled(true);
            activity.commitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.commitButton.setEnabled(false);
            activity.commitButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
