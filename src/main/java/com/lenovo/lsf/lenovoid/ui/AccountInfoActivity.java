/*
 * Shows the signed-in account's settings screen: account name, nickname, avatar, deputy (bound
 * phone or email) entry, real-name status, activation, password change and logout. onCreate only
 * sets up the window and title. onResume looks up the current account and rebuilds the screen from
 * it on every resume, then starts the background tasks that fill in account info, avatar, nickname
 * and bind status. Each task is held in a field that stays null while no task runs, so a null
 * check before starting prevents a duplicate. The static clear helpers reset those fields so a
 * later resume or click can start a fresh task. onClick sends each row to its activity, or to a
 * dialog or toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataManager;
import com.lenovo.lsf.lenovoid.model.AccountInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AccountAuth;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PreferenceHelper;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class AccountInfoActivity extends Activity implements View.OnClickListener {
    String accountName;
    DeputyHelper deputyHelper;
    EditText passwordEdit;
    RelativeLayout pwRelativeLayout;
    private ScrollView backgroundScroll;
    ImageView accountLogo;
    PreferenceHelper prefs;
    private Button logoutButton;
    private TextView accountText;
    private View pwdItemView;
    private View modifyAccountView;
    private CloseSdkReceiver closeSdkReceiver;
    TextView aliasView;
    private View deputyStateView;
    private ImageButton backButton;
    private ImageView deputyIcon;
    Button showPwButton;
    Button activateButton;
    RealmTask realmTask;
    LoadingTask loadingTask;
    InfoTask infoTask;
    NickNameTask nickNameTask;
    AvatarTask avatarTask;
    TgtTask tgtTask;
    BindStatusTask bindStatusTask;
    AccountInfo accountInfo;

    /**
     * Set by code outside this class; while false and no info task runs, a tap on the deputy row
     * retries the info fetch.
     */
    boolean deputyFetched;

    /**
     * Set in onCreate and cleared only when the first-run password dialog is shown, so that dialog
     * appears at most once per activity instance.
     */
    private boolean firstRun = false;
    /**
     * Read from the launching intent; when true, onResume never registers the close-all-activities
     * receiver.
     */
    private boolean fromUserCenter = false;
    /**
     * Copied from the settings bean in onResume; when false, the alias is hidden and no avatar or
     * nickname loading starts.
     */
    private boolean showUki = true;
    String pendingTitle;
    boolean pendingFlag;
    String realm;
    private LinearLayout titleLayout;
    RelativeLayout realnameLayout;
    TextView realnameNumView;
    boolean realnameVerified;

    /**
     * Cached ticket for the current account; loadTgt fills it from DataManager, and it may be
     * empty.
     */
    String tgt;

    static void startLoginActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, PsLoginActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached tgt stored under "TgtData" for accountName, logging when it is empty. A
     * TgtTask is started whenever none is running, even if a cached value was found.
     */
    static void loadTgt(AccountInfoActivity activity) {
        DataManager.getInstance();
        activity.tgt = DataManager.getValue(activity, "TgtData", activity.accountName);
        if (TextUtils.isEmpty(activity.tgt)) {
            LenovoLogger.debugWithTag("AccountInfoActivity", "tgt == null");
        }
        if (activity.tgtTask == null) {
            activity.tgtTask = new TgtTask(activity, (byte) 0);
            activity.tgtTask.execute(new Void[0]);
        }
    }

    /**
     * Resets the task field so the next null check may start a new InfoTask. The null return lets
     * a caller clear the field in an expression.
     */
    static InfoTask clearInfoTask(AccountInfoActivity activity) {
        activity.infoTask = null;
        return null;
    }

    static TgtTask clearTgtTask(AccountInfoActivity activity) {
        activity.tgtTask = null;
        return null;
    }

    /**
     * Stores the realm from DeviceHelper2.getMetaData, then starts a RealmTask unless one is
     * already running.
     */
    static void loadRealm(AccountInfoActivity activity) {
        activity.realm = DeviceHelper2.getMetaData("lenovoid:realm", activity);
        if (activity.realmTask == null) {
            activity.realmTask = new RealmTask(activity, (byte) 0);
            activity.realmTask.execute(new Void[0]);
        }
    }

    static RealmTask clearRealmTask(AccountInfoActivity activity) {
        activity.realmTask = null;
        return null;
    }

    static AvatarTask clearAvatarTask(AccountInfoActivity activity) {
        activity.avatarTask = null;
        return null;
    }

    static BindStatusTask clearBindStatusTask(AccountInfoActivity activity) {
        activity.bindStatusTask = null;
        return null;
    }

    static NickNameTask clearNickNameTask(AccountInfoActivity activity) {
        activity.nickNameTask = null;
        return null;
    }

    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Clears a window flag bit before applying a fixed status bar colour. onResume may
            // later replace that colour with one from the settings bean.
            window.clearFlags(67108864);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent=getIntent();
        // The extra key is spelled "isuercenter"; the sender must use this exact spelling or the
        // flag stays false.
        fromUserCenter=intent.getBooleanExtra("isuercenter", false);
        int id = ResourceHelper.getResId(this, "layout", "com_lenovo_lsf_activity_account_info");
        setContentView(id);

        TextView titleView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "custom_title"));
        titleView.setText(getString(getStringResId("account_settings")));
        firstRun = true;
    }

    /**
     * Runs when the activity comes back from the stopped state. The login status comes from the
     * same store that onResume uses for the account name.
     */
    protected void onRestart() {
        super.onRestart();
        int m;
        if (DeviceHelper2.isSystemAccountMode(this)) {
            m = AccountAuth.getLoginStatus(this);
        } else {
            m = AccountStore.getLoginStatus(this);
        }
        switch(m) {
            default:
                break;
            // Status 1 means not logged in, so the screen closes rather than show an account that
            // is gone.
            case 1:
                LenovoLogger.debugWithTag("AccountInfoActivity", "not login, close the activity");
                finish();
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        int n;
        // Registered at most once per instance: once closeSdkReceiver is non-null, later resumes
        // skip this block. onDestroy unregisters it.
        if(closeSdkReceiver==null&&!fromUserCenter){
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver, intentFilter);
        }
        backButton = (ImageButton) findViewById(ResourceHelper.getResId(this, "id", "base_title_imb"));
        backButton.setOnClickListener(new BackClickListener(this));
        // System account mode takes the name from AccountAuth, otherwise from AccountStore. A null
        // name means no account, and the screen finishes.
        if (DeviceHelper2.isSystemAccountMode(this)) {
            accountName = AccountAuth.getUserName(this);
        } else {
            accountName = AccountStore.getUserName(this);
        }
        if (accountName == null) {
            LenovoLogger.debugWithTag("AccountInfoActivity", "curAccountName == null");
            finish();
        } else {
            // Views are found by resource name at runtime through ResourceHelper, and listeners
            // are attached again on every resume.
            n = ResourceHelper.getIdentifier(this, "id", "modify_account");
            modifyAccountView = findViewById(n);
            modifyAccountView.setOnClickListener(this);
            n = ResourceHelper.getIdentifier(this, "id", "tv_account");
            accountText = (TextView) findViewById(n);
            accountText.setText(accountName);
           titleLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "title_layout"));
            // The "other settings" row only applies in system account mode.
            if (!DeviceHelper2.isSystemAccountMode(this)) {
                ViewGroup viewGroup = (ViewGroup) findViewById(ResourceHelper.getResId(this, "id", "rl_account_setting_other"));
                viewGroup.setVisibility(View.GONE);
            }
            activateButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_activate"));
            activateButton.setOnClickListener(this);
            deputyStateView = findViewById(ResourceHelper.getResId(this, "id", "deputy_account_state"));
            deputyStateView.setOnClickListener(this);
            deputyHelper = new DeputyHelper(this, ResourceHelper.getResId(this, "id", "deputy_account_state"));
            deputyIcon = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "deputy_account_icon"));
            refreshDeputyAccount();
            findViewById(ResourceHelper.getResId(this, "id", "modify_password_state")).setOnClickListener(this);
            findViewById(ResourceHelper.getResId(this, "id", "rl_account_setting_other")).setOnClickListener(this);
            logoutButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "rl_account_setting_logout"));
            logoutButton.setOnClickListener(this);
            backgroundScroll = (ScrollView) findViewById(ResourceHelper.getResId(this, "id", "sc_background"));
            realnameLayout = (RelativeLayout)findViewById(ResourceHelper.getResId(this, "id", "rl_account_realname"));
            realnameLayout.setOnClickListener(this);
            realnameNumView = (TextView)findViewById(ResourceHelper.getResId(this, "id", "tv_realname_num"));
            if (RegionHelper.isOverseas(this)) {
                realnameLayout.setVisibility(View.GONE);
            }
            // The password dialog appears only when the stored value equals the marker string and
            // this is the first resume since onCreate. A missing key yields "", which never
            // matches.
            SharedPreferences sharedPreferences = getSharedPreferences("lenovoid_reg_pwd", 0);
            String sharePwd = sharedPreferences.getString("lenovoid_reg_pwd_key", "");
            if (firstRun && "lenovoid_reg_pwd_value".equals(sharePwd)) {
                firstRun = false;
                // Builds the password view off-screen; showPasswordDialog then uses it as the
                // dialog content.
                pwdItemView = View.inflate(this, ResourceHelper.getResId(this, "layout", "com_lenovo_lsf_pwd_item"), null);
                showPwButton = (Button) pwdItemView.findViewById(ResourceHelper.getIdentifier(this, "id", "pw_showPW"));
                passwordEdit = (EditText) pwdItemView.findViewById(ResourceHelper.getIdentifier(this, "id", "pw_password_edit"));
                pwRelativeLayout = (RelativeLayout) pwdItemView.findViewById(ResourceHelper.getIdentifier(this, "id", "pw_relative"));
                passwordEdit.setTypeface(Typeface.SANS_SERIF);
                showPwButton.setOnClickListener(new PasswordToggleListener(this));
                passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
                showPasswordDialog();
            }
            accountLogo = (ImageView) findViewById(ResourceHelper.getResId(this, "id", "account_logo"));
            accountLogo.setOnClickListener(this);
            aliasView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "tv_alias"));
            LenovoSetBean sdkSetBean = LenovoSettingUtils.loadLenovoSetBean(this);
            // With no settings bean, the defaults from the layout and onCreate stay in place.
            if (sdkSetBean != null) {
                if (sdkSetBean.actionbar_color == null) {
                    LenovoSettingUtils.setViewBackgroundColor(titleLayout, sdkSetBean.default_color);
                    LenovoSettingUtils.setStatusBarColor(this,sdkSetBean.default_color);
                } else {
                    LenovoSettingUtils.setStatusBarColor(this,sdkSetBean.actionbar_color);
                    LenovoSettingUtils.setViewBackgroundColor(titleLayout, sdkSetBean.actionbar_color);
                }
                // The deputy row is hidden when exactly one of the phone and mail login options is
                // on. Both on or both off keeps it, subject to refreshDeputyAccount.
                if (sdkSetBean.login_coo_phone && !sdkSetBean.login_coo_mail) {
                    deputyStateView.setVisibility(View.GONE);
                } else if (!sdkSetBean.login_coo_phone && sdkSetBean.login_coo_mail) {
                    deputyStateView.setVisibility(View.GONE);
                }
                if (sdkSetBean.select_button_drawable == null) {
                    LenovoSettingUtils.setButtonBackground(logoutButton, this, "drawable", sdkSetBean.default_button_drawable);
                } else {
                    LenovoSettingUtils.setButtonBackground(logoutButton, this, "drawable", sdkSetBean.select_button_drawable);
                }

                showUki = sdkSetBean.show_uki;
                if(!showUki)
                    aliasView.setVisibility(View.GONE);
            }
            // Bind status is fetched only outside the overseas region; the real-name row is hidden
            // there too.
            if(!RegionHelper.isOverseas(this) && bindStatusTask == null) {
                bindStatusTask = new BindStatusTask(this, (byte)0);
                bindStatusTask.execute(new Void[0]);
            }
            if(showUki)
                loadAvatar();
            prefs = new PreferenceHelper(this);
            String userId = AccountStore.getUserId(this);
            String cacheUserId = prefs.getString("Userid", "");
            String nickName = prefs.getString("nick_name", "");
            // The cached nickname is shown only when the cached Userid equals the current user id.
            // A different user, or an empty id, leaves the alias text unchanged.
            if (!TextUtils.isEmpty(nickName)) {
                if (!TextUtils.isEmpty(userId) && userId.equals(cacheUserId))
                    aliasView.setText(nickName);
            }
            // On first resume the info, avatar and nickname tasks start. Later resumes start a
            // task only if its field has been cleared.
            if (infoTask == null){
                infoTask = new InfoTask(this, (byte) 0);
                infoTask.execute(new Void[0]);
            }
            if (avatarTask == null&&showUki) {
                avatarTask = new AvatarTask(this, (byte) 0);
                avatarTask.execute(new Void[0]);
            }
            if (nickNameTask == null&&showUki) {
                nickNameTask = new NickNameTask(this, (byte) 0);
                nickNameTask.execute(new Void[0]);
            }
            // The flag is removed before reloading so each portrait change triggers one extra
            // load. With this flag set, loadAvatar may run twice in one resume.
            if (prefs.getBoolean("protrait_cache_changed", false)&&showUki) {
                prefs.remove("protrait_cache_changed");
                loadAvatar();
            }
        }
    }

    /**
     * Cancels the info, avatar and nickname tasks with interruption and unregisters the receiver.
     * Exceptions are swallowed so super.onDestroy always runs.
     */
    protected void onDestroy() {
        try {
            if (infoTask != null) {
                infoTask.cancel(true);
                infoTask = null;
            }
            if (avatarTask != null) {
                avatarTask.cancel(true);
                avatarTask = null;
            }
            if (nickNameTask != null) {
                nickNameTask.cancel(true);
                nickNameTask = null;
            }
            if(closeSdkReceiver!=null){
                LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
            }
        } catch (Exception e) {
            //ignore
        }
        super.onDestroy();
    }


    /**
     * Each call starts a new plain thread; no handle is kept, so these loads are not cancelled in
     * onDestroy.
     */
    private void loadAvatar() {
        Thread avatarThread = new Thread(new LoadAvatarRunnable(this));
        avatarThread.start();
    }

    /**
     * Builds the resource name from a fixed prefix plus key, then looks it up among string
     * resources.
     */
    protected final int getStringResId(String key) {
        return ResourceHelper.getResId(this, "string", "com_lenovo_lsf_" + key);
    }

    final void refreshDeputyAccount() {
        if (accountName.contains("@")) {
            deputyHelper.setText(getStringResId("bind_phone"));
            deputyIcon.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getResId(this, "drawable", "com_lenovo_lsf_deputy_account_icon_phone")));
        } else if (RegionHelper.isOverseas(this)) {
            deputyHelper.setText(getStringResId("bind_email"));
            deputyIcon.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getResId(this, "drawable", "com_lenovo_lsf_deputy_account_icon_email")));
        } else {
            deputyStateView.setVisibility(View.GONE);
        }
    }
    private long lastClickTime = 0;
    /**
     * Returns true if under 500 ms have passed since the last accepted click; lastClickTime only
     * moves on an accepted click. Example: accepted at 1000, taps at 1300 (300 ms, rejected) and
     * 1600 (600 ms, accepted, new time 1600). abs() also rejects a click when the clock went back
     * by under 500 ms.
     */
    private boolean isRapidClick(){
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (Math.abs(timeD) < 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
    public void onClick(View view) {
        Intent it;
        // Each view id is resolved by name and compared in turn; at most one branch runs per
        // click.
        if (view.getId() == ResourceHelper.getResId(this, "id", "modify_account")) {
            it = new Intent(this, UpdateAccountNameActivity.class);
            it.setFlags(536870912); //FLAG_ACTIVITY_SINGLE_TOP
            it.putExtra("current_account", accountName);
            startActivity(it);
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "modify_password_state")) {
            it = new Intent(this, ChangePasswordFirstActivity.class);
            it.setFlags(536870912); //FLAG_ACTIVITY_SINGLE_TOP
            it.putExtra("disable_account_change", true);
            it.putExtra("current_account", accountName);
            startActivity(it);
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "rl_account_setting_other")) {
            it = new Intent(this, AccountSettingActivity.class);
            // The explicit class plus a fixed package name both take part in resolving this
            // intent.
            it.setPackage("com.lenovo.lsf.user");
            startActivity(it);
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "vb_center")) {
            it = new Intent("com.lenovo.lsf.account.VB_CENTER");
            it.setPackage("com.lenovo.lsf.user");
            it.putExtra("current_account", accountName);
            startActivity(it);
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "btn_activate")) {
            boolean activeFlag = true;

            // The activation checks run in order: an empty name shows a login error toast, and no
            // network shows a send-failure toast. Neither case starts an activation screen.
            if (TextUtils.isEmpty(accountName)) {
                activeFlag = false;
                ToastUtil.showToast(this, "lenovouser_login_error7");
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                activeFlag = false;
                ToastUtil.showToast(this, "lenovouser_register_sendfailure");
            }

            if (activeFlag) {
                // DeviceHelper2.isEmail picks mail activation; any other name goes to phone
                // activation.
                if (DeviceHelper2.isEmail(accountName)) {
                    it = new Intent(this, ActivationbyMailActivity.class);
                    it.setFlags(536870912);//FLAG_ACTIVITY_SINGLE_TOP
                    it.putExtra("current_account", accountName);
                    startActivity(it);
                } else {
                    it = new Intent(this, ActivationbyPhoneActivity.class);
                    it.setFlags(536870912); //FLAG_ACTIVITY_SINGLE_TOP
                    it.putExtra("current_account", accountName);
                    startActivity(it);
                }
            }
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "account_logo")) {
            // The avatar opens the profile screen only when showUki is on; otherwise the tap does
            // nothing.
            if(showUki) {
                it = new Intent(this, MyselfInformationActivity.class);
                it.setFlags(536870912); //FLAG_ACTIVITY_SINGLE_TOP
                it.putExtra("current_account", accountName);
                startActivity(it);
            }
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "deputy_account_state")) {
            // With account info loaded, the bind screen is told whether a deputy account exists
            // and receives its name, or null. Without the info, a tap retries the fetch if none
            // has completed and none is running.
            if (accountInfo != null) {
                boolean isDeputyBound = false;
                String deputyAccount = null;
                if(accountInfo.getBindInfo() != null &&
                            !TextUtils.isEmpty(accountInfo.getBindInfo().getAccountName())) {
                    isDeputyBound = true;
                    deputyAccount = accountInfo.getBindInfo().getAccountName();
                }
                it = new Intent(this, SetSafemailOrBindPhoneNumActivity.class);
                it.setFlags(536870912); //FLAG_ACTIVITY_SINGLE_TOP
                it.putExtra("current_account", accountName);
                it.putExtra("isBindDeputyAccount", isDeputyBound);
                it.putExtra("bindAccountName", deputyAccount);
                startActivity(it);
            } else if (!deputyFetched && infoTask == null) {
                infoTask = new InfoTask(this, (byte)0);
                infoTask.execute(new Void[0]);
            }
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "rl_account_setting_logout")) {
            // The rapid-click guard keeps a double tap from opening two logout confirmation
            // dialogs; the logout itself happens in LogoutListener.
            if (!isRapidClick()) {
                DialogUtil.showDialog(this,
                        "myaccount_string_logout",
                        getStringResId("logout_are_you_sure_logout_lenovo_account"),
                        null,
                        getStringResId("lenovouser_btn_ok"),
                        getStringResId("lenovouser_btn_cancel"),
                        true,
                        new LogoutListener(this),
                        false);
            }
        } else if (view.getId() == ResourceHelper.getResId(this, "id", "rl_account_realname")) {
           // A finishing activity ignores the tap. A verified user gets a toast instead of the
           // real-name screen.
           if (!isRapidClick() && !isFinishing()){
               if(realnameVerified)
                   ToastUtil.showToast(this, "realname_already");
               else {
                    Intent realNameIntent=new Intent(this,RealnameAuthActivity.class);
                    startActivity(realNameIntent);
               }
           }
        }
    }

    /**
     * Uses pwdItemView from onResume as the dialog content and PasswordConfirmListener for the
     * confirm button, so it must run only after that view is built.
     */
    final void showPasswordDialog() {
        DialogUtil.showDialog(this,"pwd",-1, pwdItemView,ResourceHelper.getIdentifier(this, "string", "change_string_confirm"),-1,false, new PasswordConfirmListener(this), true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
