/*
 * Lets a signed-in user set a password for the account passed in the "current_account" extra.
 * onCreate shows a toast and calls finish() when no user name is stored, then builds the screen
 * and themes it from LenovoSetBean. onClick either toggles password visibility or validates the
 * entry and starts a TgtLoginTask after reading the stored TGT. Static helpers take the activity
 * explicitly to show or hide the inline error, start a RealmFetchTask and drop task references.
 * Each task field holds at most one task, and a new one starts only while the field is null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountAuth;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the intent extra; it is displayed and also used as the key for the TGT lookup.
     */
    String account;
    private TextView accountView;
    Button loginButton;
    TextView errorView;
    /**
     * True from showError until hideError resets it.
     */
    boolean errorShown;
    RelativeLayout passwordLayout;
    private EditText passwordEdit;
    String password;
    /**
     * Null when no realm fetch is pending; startRealmTask only starts a task then, and
     * clearRealmTask resets the field.
     */
    RealmFetchTask realmTask;
    String realm;
    TgtLoginTask tgtTask;
    String tgt;
    private ImageView visibleToggle;
    private boolean passwordVisible = false;
    private RelativeLayout titleLayout;

    /**
     * Static wrapper around the private showError, taking the activity as an argument.
     */
    static void postError(SetPasswordActivity activity, int resId) {
        activity.showError(resId);
    }

    static void hideError(SetPasswordActivity activity) {
        // The error line keeps its space, so the layout does not jump when it is hidden.
        activity.errorView.setVisibility(View.INVISIBLE);
        // Only the flag and the visibility change here; the field background that showError set is
        // left as it is.
        activity.errorShown = false;
    }

    /**
     * Always returns null; once cleared, the next valid login tap can start a new TgtLoginTask.
     */
    static TgtLoginTask clearTgtTask(SetPasswordActivity activity) {
        activity.tgtTask = null;
        return null;
    }

    static void startRealmTask(SetPasswordActivity activity) {
        // realm is refreshed on every call, even when a task is already running and no new one is
        // started.
        activity.realm = DeviceHelper2.getMetaValue("lenovoid:realm", activity);
        if (activity.realmTask == null) {
            activity.realmTask = new RealmFetchTask(activity, (byte) 0);
            activity.realmTask.execute(new Void[0]);
        }
    }

    static RealmFetchTask clearRealmTask(SetPasswordActivity activity) {
        activity.realmTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String message;
        super.onCreate(savedInstanceState);
        // Which store is read depends on isSystemAccountMode. finish() does not return, so the
        // rest of onCreate still runs and the layout is built before the activity closes.
        if (TextUtils.isEmpty(DeviceHelper2.isSystemAccountMode(this) ? AccountAuth.getUserName(this) : AccountStore.getUserName(this))) {
            message = getString(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_lenovouser_userinfo_logouts"));
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(ResourceHelper.getIdentifier(this, "layout", "com_lenovo_lsf_activity_set_password"));
        this.accountView = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "tv_set_password_account"));
        this.passwordLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "passwordLayout"));
        this.errorView = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "tv_set_password_error_tip"));
        this.passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "id", "et_set_pwd_newpwd"));
        this.passwordEdit.setTypeface(Typeface.SANS_SERIF);
        this.visibleToggle = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "iv_set_pwd_visible_password"));
        this.loginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "id", "btn_setpwd_login"));
        this.titleLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "title_layout"));
        LenovoSetBean bean = LenovoSettingUtils.getSetBean(this);
        if (bean != null) {
            // actionbar_color falls back to default_color, and the title layout and the activity
            // get the same colour.
            if (bean.actionbar_color == null) {
                LenovoSettingUtils.applyLayoutColor(this.titleLayout, bean.default_color);
                LenovoSettingUtils.applyActivityColor(this, bean.default_color);
            } else {
                LenovoSettingUtils.applyActivityColor(this, bean.actionbar_color);
                LenovoSettingUtils.applyLayoutColor(this.titleLayout, bean.actionbar_color);
            }
            // select_button_drawable falls back to default_button_drawable for the login button.
            if (bean.select_button_drawable == null) {
                LenovoSettingUtils.applyButtonDrawable(this.loginButton, this, "drawable", bean.default_button_drawable);
            } else {
                LenovoSettingUtils.applyButtonDrawable(this.loginButton, this, "drawable", bean.select_button_drawable);
            }
        }
        this.passwordEdit.addTextChangedListener(new PasswordTextWatcher2(this));
        this.account = getIntent().getStringExtra("current_account");
        this.accountView.setText(this.account);
        this.visibleToggle.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
    }

    @Override
    public final String getActionBarTitle() {
        // Supplies the title that BaseActivity shows for this screen.
        return getString(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_change_string_setpassword"));
    }
    private void showError(int resId){
        this.errorView.setText(resId);
        // errorShown records that the red field background is set, so it can be cleared again.
        this.errorView.setVisibility(View.VISIBLE);
        this.passwordLayout.setBackgroundResource(ResourceHelper.getResourceId(this, "drawable", "edite_background_error"));
        errorShown = true;
    }

    @Override
    public void onClick(View v) {
    	int mId = v.getId();
        if (mId == ResourceHelper.getIdentifier(this, "id", "iv_set_pwd_visible_password")) {
            // HideReturnsTransformationMethod shows the text in plain form, and
            // PasswordTransformationMethod masks it again.
            if (!this.passwordVisible) {
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            this.passwordVisible = !this.passwordVisible;
            // The icon is set after the flag flips, so it reflects the new state: the invisible
            // icon while the text shows and the visible icon while it is masked.
            if (this.passwordVisible) {
                this.visibleToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            } else {
                this.visibleToggle.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Puts the cursor back at the end of the text after the transformation is swapped.
            this.passwordEdit.setSelection(this.passwordEdit.length());
        } else if (mId == ResourceHelper.getIdentifier(this, "id", "btn_setpwd_login")) {
            // Trimming means surrounding spaces never count toward the pattern check, and an entry
            // of only spaces is reported as empty.
            this.password = this.passwordEdit.getText().toString().trim();
            // Checks run in order (empty, then pattern, then network), and the first failure
            // decides the message. The first two failures use the inline error, while a missing
            // network uses showMessage instead.
            if (!TextUtils.isEmpty(this.password)) {
                if (PasswordValidator.isValid(this.password)) {
                    if (NetworkUtil.isConnected(this)) {
                        TokenStore.getInstance();
                        this.tgt = TokenStore.getValue(this, "TgtData", this.account);
                        // An empty TGT is only logged; the login task still starts.
                        if (TextUtils.isEmpty(this.tgt)) {
                            LenovoLogger.warn("SetPasswordActivity", "tgt == null");
                        }
                        // A second tap while a task is pending does nothing, until clearTgtTask
                        // resets the field.
                        if (this.tgtTask == null) {
                            this.tgtTask = new TgtLoginTask(this, (byte) 0);
                            this.tgtTask.execute(new Void[0]);
                            return;
                        }
                        return;
                    }
                    showMessage(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_string_no_net_work"));
                    return;
                }
                showError(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));
                return;
            }
            showError(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_string_password_is_empty"));
        }
    }
}
