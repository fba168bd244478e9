/*
 * Runs the screen that links a third-party sign-in to an account. onCreate reads the sign-in
 * details from the launching Intent and picks bindMode, and onResume finds the views, lays them
 * out for that mode and applies theme settings. onClick checks the input and starts the work:
 * BindingLoginThread or BindAccountTask for a login, OneKeyLoginThread for one-key sign-in. The
 * volatile flags destroyed, cancelled and timedOut are shared between the UI thread and those
 * workers, and the static helpers take the activity as a parameter so code outside the instance
 * can reach its private state. A progressDialog covers running work, and the SMS send-result
 * receiver unregisters itself once its result arrives.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.OneKeyLoginHelper;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.PermissionHelper;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.SmsSendCallback;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks through onClick, which tells buttons apart by comparing each view id
 * with ids looked up by name through ResourceHelper.
 */
public class AccountBindingActivity extends Activity
  implements View.OnClickListener
{
  AutoCompleteTextView accountEdit;
  EditText passwordEdit;
  ArrayAdapter accountAdapter;
  String[] accountSuggestions;
  ImageView photoImage;
  private Button showPasswordButton;
  Button clearAccountButton;
  private ScrollView scrollView;
  private Button okButton;
  String[] emails;
  private LinearLayout inputLayout;
  private LinearLayout bindingLayout;
  private LinearLayout anotherLayout;
  private LinearLayout titleLayout;
  private LinearLayout errorLayout;
  private TextView errorText;
  private TextView titleText;
  private ImageView titleBackImage;
  private TextView welcomeText;
  private TextView accountNameText;
  private TextView descriptionText;
  private TextView inputHintText;
  private TextView forgetPasswordText;
  private TextView anotherAccountText;
  RelativeLayout accountNameLayout;
  RelativeLayout passwordLayout;
  ImageView accountIcon;
  ImageView passwordIcon;
  /**
   * Set by showError and showInputError and cleared by hideError, so it follows whether an error
   * is currently shown.
   */
  boolean hasError;
  /**
   * Time of the last click onClick accepted; clicks within one second of it are dropped.
   */
  private long lastClickTime;
  /**
   * Raised first in onDestroy, so work that finishes after the screen is gone can check it and
   * skip touching the UI, as handleLoginMessage does.
   */
  volatile boolean destroyed = false;
  /**
   * Written by onRegisterTimeout and clearTimedOut, possibly from another thread, hence volatile.
   */
  volatile boolean timedOut = false;
  boolean ready = true;
  String appKey;
  String accessToken;
  String refreshToken;
  String oauthVersion;
  private String screenName;
  String account;
  String providerName;
  String thirdDescription;
  private String accountExisted;
  private String profileImageUrl;
  private String revealScreenName;
  private boolean sso = false;
  /**
   * Request id read from the "rid" extra; null when the launching Intent did not supply one.
   */
  String requestId = null;
  String appPackageName;
  String appSign;
  /**
   * Created in onCreate with this activity, so it lives exactly as long as the screen instance.
   */
  BindingHandler helper;
  private boolean passwordVisible = false;
  /**
   * True while the "another account" input form has replaced the original binding view;
   * onBackPressed uses it to undo that switch instead of leaving the screen.
   */
  private boolean inAnotherMode = false;
  private ProgressDialog progressDialog = null;
  /**
   * The bindMode in force before the user switched to another account, restored by onBackPressed;
   * -1 until that switch happens.
   */
  private int previousMode = -1;
  /**
   * Chosen once in onCreate from the Intent extras and changed later only by the another-account
   * switch and onBackPressed; -1 means not yet chosen.
   */
  int bindMode = -1;
  String password;
  /**
   * Raised before a running one-key thread is interrupted and lowered again before a new one
   * starts, so only a stopped or stopping thread sees it set.
   */
  volatile boolean cancelled = false;
  private final int timeoutSeconds = 120;
  /**
   * At most one one-key thread is tracked; starting a new one from onClick first interrupts and
   * forgets the old one.
   */
  private Thread onekeyThread = null;
  private Thread loginThread = null;
  /**
   * Non-null while a bind task is running; onClick starts a new task only when this is null, so
   * repeated taps can't launch two at once.
   */
  BindAccountTask loginTask;
  SmsSendCallback smsHelper;
  /**
   * Non-null only between registerSmsReceiver and a successful unregisterSmsReceiver.
   */
  SmsReceiver smsReceiver;

  /**
   * Marks the registration as timed out and shows the timeout message in the error bar; the flag
   * stays set until clearTimedOut resets it.
   */
  static void onRegisterTimeout(AccountBindingActivity activity) {
    activity.timedOut = true;
    activity.showError(ResourceHelper.getIdentifier(activity, "string", "register_time_out"));
  }

  /**
   * Creates a fresh receiver for the "SMS_SEND_ACTION" broadcast, the same action SmsReceiver
   * checks before handling a result.
   */
  static void registerSmsReceiver(AccountBindingActivity activity) {
    activity.smsReceiver = new SmsReceiver(activity);
    IntentFilter filter = new IntentFilter("SMS_SEND_ACTION");
    // With the permission argument, the platform delivers only broadcasts whose sender holds that
    // permission; otherwise any sender of the action reaches the receiver.
    if (PermissionHelper.shouldUseCallbackPermission(activity)) {
      activity.registerReceiver(activity.smsReceiver, filter, "com.lenovo.lsf.permission.sms_callback", null);
    } else {
      activity.registerReceiver(activity.smsReceiver, filter);
    }
  }

  /**
   * Offers retry and cancel buttons; the retry choice goes to a RetrySendListener built with this
   * activity.
   */
  static void showSendFailureDialog(AccountBindingActivity activity) {
    DialogUtil.showDialog(activity, "lenovouser_onekey_error_titlt",
            ResourceHelper.getIdentifier(activity, "string", "lenovouser_register_sendfailure"), null,
            ResourceHelper.getIdentifier(activity, "string", "lenovouser_btn_retry"),
            ResourceHelper.getIdentifier(activity, "string", "lenovouser_btn_cancel"), true,
            new RetrySendListener(activity), true);
  }

  /**
   * Always returns false, whatever the flag held before.
   */
  static boolean clearTimedOut(AccountBindingActivity activity) {
    activity.timedOut = false;
    return false;
  }

  /**
   * Always returns true, after raising the flag read by the one-key work.
   */
  static boolean markCancelled(AccountBindingActivity activity) {
    activity.cancelled = true;
    return true;
  }

  /**
   * Static bridge to loadBitmap, which does blocking network I/O, so it must not be called on the
   * main thread.
   */
  static Bitmap fetchBitmap(String url) {
    return loadBitmap(url);
  }

  static void showErrorMessage(AccountBindingActivity activity, int resId) {
    activity.showError(resId);
  }

  /**
   * Takes the credentials from the message's "username" and "password" bundle entries and logs in
   * with startLogin(true); after onDestroy the message is dropped.
   */
  static void handleLoginMessage(AccountBindingActivity activity, Message message) {
    if (!activity.destroyed) {
      Bundle data = message.getData();
      activity.account = data.getString("username");
      activity.password = data.getString("password");
      activity.startLogin(true);
    }
  }

  /**
   * true marks the account field as wrong and false the password field.
   */
  static void highlightInputError(AccountBindingActivity activity, boolean isAccount) {
    activity.showInputError(isAccount);
  }

  /**
   * Always returns null; clearing the field lets the next OK tap start a new BindAccountTask.
   */
  static BindAccountTask clearLoginTask(AccountBindingActivity activity) {
    activity.loginTask = null;
    return null;
  }

  static void startBindingLogin(AccountBindingActivity activity) {
    activity.startLogin(false);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The status-bar colour call exists only from API 21, so older devices skip this block.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.clearFlags(67108864);
      window.setStatusBarColor(Color.parseColor("#0f66ad"));
    }
    // Window features must be requested before setContentView, which is why this comes first.
    super.requestWindowFeature(1);
    setContentView(ResourceHelper.getIdentifier(this, "layout", "account_binding"));
    Intent localIntent = getIntent();
    this.appKey = localIntent.getStringExtra("appkey");
    this.accessToken = localIntent.getStringExtra("accesstoken");
    this.refreshToken = localIntent.getStringExtra("refreshtoken");
    this.oauthVersion = localIntent.getStringExtra("oauthversion");
    this.screenName = localIntent.getStringExtra("screenname");
    this.account = localIntent.getStringExtra("email");
    this.providerName = localIntent.getStringExtra("name");
    this.thirdDescription = localIntent.getStringExtra("thirddesc");
    this.accountExisted = localIntent.getStringExtra("existed");
    this.profileImageUrl = localIntent.getStringExtra("profileimageurl");
    this.revealScreenName = localIntent.getStringExtra("reveal_ScreenName");
    this.sso = localIntent.getBooleanExtra("sso", false);
    this.requestId = localIntent.getStringExtra("rid");
    this.appPackageName = localIntent.getStringExtra("appPackageName");
    this.appSign = localIntent.getStringExtra("appSign");
    this.helper = new BindingHandler(this);
    // bind modes: 1 one-key phone, 2 existing account login, 3 existing account view, 4 user input
    if(this.sso) {
      if (this.account == null) {
        if(!OneKeyLoginHelper.isOneKeyAvailable(this)) {
          this.bindMode = 4;
        }  else {
          this.bindMode = 1;
        }
      }
      else if ((this.accountExisted != null) && (this.accountExisted.equals("0")))
        this.bindMode = 3;
      else {
        this.bindMode = 2;
      }
    }
else {
      if ((OneKeyLoginHelper.isOneKeyAvailable(this)) && (!RegionHelper.isEmailAccountOnly(this)))
        this.bindMode = 1;
      else if (this.account == null) {
        this.bindMode = 4;
      }
      else if ((this.accountExisted != null) && (this.accountExisted.equals("0")))
        this.bindMode = 3;
      else {
        this.bindMode = 2;
      }
    }
    // Email suggestions loaded here are kept in the emails field.
    this.emails = getResources().getStringArray(ResourceHelper.getResourceId(this, "array", "emails"));
  }

  protected void onResume()
  {
    super.onResume();
    // All view lookups and listener registrations run on every resume, so the layout is rebuilt
    // for the current bindMode each time the screen returns to the front.
    this.titleText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "accountbinding_title_text")));
    this.titleBackImage = ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "accountbinding_title_back")));
    this.titleText.setOnClickListener(this);
    this.titleBackImage.setOnClickListener(this);
    this.bindingLayout = ((LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binding_layout")));
    this.titleLayout = ((LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "accountbinding_title_layout")));
    this.scrollView = ((ScrollView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_bingding_scrollview")));
    this.inputLayout = ((LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binging_input_layout")));
    this.anotherLayout = ((LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "binding_another_layout")));
    this.anotherLayout.setOnClickListener(this);
    this.welcomeText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "binding_welcome")));
    this.accountNameText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "binging_account_name")));
    this.descriptionText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binding_description")));
    this.inputHintText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binding_input_textview")));
    this.anotherAccountText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "binding_another")));
    this.anotherAccountText.setOnClickListener(this);
    this.forgetPasswordText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "binding_text_forgetpwd")));
    this.forgetPasswordText.setOnClickListener(this);
    this.accountEdit = ((AutoCompleteTextView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binging_edit_account")));
    if(RegionHelper.isEmailAccountOnly(this))
    {
      this.accountEdit.setHint(ResourceHelper.getIdentifier(this,"string","register_string_accounthint_email"));
    }
    this.passwordEdit = ((EditText)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binging_edit_password")));
    this.passwordEdit.setTypeface(Typeface.SANS_SERIF);
    // The reveal name, when supplied, takes precedence over the plain screen name.
    this.welcomeText.setText(this.revealScreenName == null ? this.screenName : this.revealScreenName);
    this.welcomeText.requestFocus();
    this.photoImage = ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "photo")));
    this.showPasswordButton = ((Button)findViewById(ResourceHelper.getIdentifier(this, "id", "b_account_bindingshowPW")));
    this.showPasswordButton.setOnClickListener(this);
    this.clearAccountButton = ((Button)findViewById(ResourceHelper.getIdentifier(this, "id", "b_account_bindingclearAccountName")));
    this.clearAccountButton.setOnClickListener(this);
    this.accountNameLayout = ((RelativeLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "re_binding_accountname")));
    this.passwordLayout = ((RelativeLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "re_binding_password")));
    this.accountIcon = ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binging_account")));
    this.passwordIcon = ((ImageView)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binging_password")));
    Object localObject;
    // Mode 1 shows the phone-number binding view. The forget-password link is INVISIBLE, so it
    // keeps its space but is hidden.
    if (this.bindMode == 1) {
      this.anotherLayout.setVisibility(View.VISIBLE);
      this.bindingLayout.setVisibility(View.VISIBLE);
      this.inputLayout.setVisibility(View.GONE);
      this.forgetPasswordText.setVisibility(View.INVISIBLE);
      this.accountNameText.setText(ResourceHelper.getIdentifier(this, "string", "binding_account_phone_num"));
      // providerName picks both the provider label and its picture; null or any value other than
      // "qqsns", "google" or "facebook" falls to the last branch. The label is then formatted into
      // the description string.
      if ((this.providerName != null) && (this.providerName.equals("qqsns"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_qq"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_qq"));
      } else if ((this.providerName != null) && (this.providerName.equals("google"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_google"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_google"));
      } else if ((this.providerName != null) && (this.providerName.equals("facebook"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_facebook"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_facebook"));
      } else {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_sina"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_sina"));
      }
      this.descriptionText.setText(getResources().getString(ResourceHelper.getIdentifier(this, "string", "account_binding_description"), new Object[] { localObject }));

    }
    else {
      this.forgetPasswordText.setVisibility(View.VISIBLE);
      // Same provider choice as in mode 1, repeated because this branch also needs the label for
      // the mode 2 hint text.
      if ((this.providerName != null) && (this.providerName.equals("qqsns"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_qq"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_qq"));
      } else if ((this.providerName != null) && (this.providerName.equals("google"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_google"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_google"));
      } else if ((this.providerName != null) && (this.providerName.equals("facebook"))) {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_facebook"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_facebook"));
      } else {
        localObject = getString(ResourceHelper.getIdentifier(this, "string", "binding_account_name_sina"));
        this.photoImage.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "photo_sina"));
      }
      this.descriptionText.setText(getResources().getString(ResourceHelper.getIdentifier(this, "string", "account_binding_description"), new Object[] { localObject }));
      if (this.bindMode == 3) {
        this.bindingLayout.setVisibility(View.VISIBLE);
        this.anotherLayout.setVisibility(View.VISIBLE);
        this.inputLayout.setVisibility(View.GONE);
        this.accountNameText.setText(this.account);
      } else if (this.bindMode == 2) {
        this.bindingLayout.setVisibility(View.GONE);
        this.anotherLayout.setVisibility(View.GONE);
        this.accountEdit.setText(this.account);
        this.inputHintText.setText(getResources().getString(ResourceHelper.getIdentifier(this, "string", "account_binding_exists_account_description"), new Object[] { localObject }));
      } else if (this.bindMode == 4) {
        this.inputLayout.setVisibility(View.VISIBLE);
        this.bindingLayout.setVisibility(View.GONE);
        this.anotherLayout.setVisibility(View.GONE);
      }
    }
    this.errorLayout = ((LinearLayout)findViewById(ResourceHelper.getIdentifier(this, "id", "layout_error")));
    this.errorText = ((TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "text_error")));
    // The error bar starts INVISIBLE, not GONE, so showing it later doesn't shift the rest of the
    // form.
    this.errorLayout.setVisibility(View.INVISIBLE);
    this.okButton = ((Button)findViewById(ResourceHelper.getIdentifier(this, "id", "account_binding_ok")));
    this.okButton.setOnClickListener(this);
    // TokenStore is initialised before account names are read from it.
    TokenStore.init();
    String[] suggestionArray = TokenStore.getAccountNames(this);
    if (RegionHelper.isEmailAccountOnly(this)) {
      List localList = new ArrayList();
      for (int i = 0; i < suggestionArray.length; i++) {
        if (PasswordValidator.isEmail(suggestionArray[i])) {
          localList.add(suggestionArray[i]);
        }
      }
      this.accountSuggestions = new String[localList.size()];
      // toArray fills the array sized in the previous line; an empty list yields an empty array,
      // so the adapter still gets a non-null array.
      this.accountSuggestions = ((String[])localList.toArray(this.accountSuggestions));
    } else {
      this.accountSuggestions = suggestionArray;
    }
    this.accountAdapter = new ArrayAdapter(this, ResourceHelper.getIdentifier(this, "layout", "autocomplete_item"), this.accountSuggestions);
    this.accountEdit.setAdapter(this.accountAdapter);
    // Each listener is handed this activity, so it works on these fields directly; new instances
    // are attached on every resume.
    this.accountEdit.setOnClickListener(new AccountClickListener(this));

    this.accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));

    this.accountEdit.addTextChangedListener(new AccountTextWatcher(this));

    this.passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

    this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

    // Each themed attribute uses its specific setting when present and falls back to
    // default_color, default_button_drawable or default_background when that setting is null; with
    // no settings bean the layout's own look stays.
    LenovoSetBean localLenovoSetBean = LenovoSettingUtils.getSetBean(this);
    if (localLenovoSetBean != null) {
      if (localLenovoSetBean.actionbar_color == null) {
        LenovoSettingUtils.setBackgroundColor(this.titleLayout, localLenovoSetBean.default_color);
        LenovoSettingUtils.setStatusBarColor(this, localLenovoSetBean.default_color);
      } else {
        LenovoSettingUtils.setStatusBarColor(this, localLenovoSetBean.actionbar_color);
        LenovoSettingUtils.setBackgroundColor(this.titleLayout, localLenovoSetBean.actionbar_color);
      }
      if (localLenovoSetBean.text_color == null) {
        LenovoSettingUtils.setTextColor(this.anotherAccountText, localLenovoSetBean.default_color);
        LenovoSettingUtils.setTextColor(this.forgetPasswordText, localLenovoSetBean.default_color);
      } else {
        LenovoSettingUtils.setTextColor(this.anotherAccountText, localLenovoSetBean.text_color);
        LenovoSettingUtils.setTextColor(this.forgetPasswordText, localLenovoSetBean.text_color);
      }
      if (localLenovoSetBean.select_button_drawable == null)
        LenovoSettingUtils.setBackgroundDrawable(this.okButton, this, "drawable", localLenovoSetBean.default_button_drawable);
      else {
        LenovoSettingUtils.setBackgroundDrawable(this.okButton, this, "drawable", localLenovoSetBean.select_button_drawable);
      }
      if (localLenovoSetBean.select_background == null)
        LenovoSettingUtils.setBackground(this.scrollView, localLenovoSetBean.default_background);
      else {
        LenovoSettingUtils.setBackground(this.scrollView, localLenovoSetBean.select_background);
      }
    }
    // The profile picture is fetched asynchronously only when a URL was supplied; without one the
    // provider picture set above stays.
    if (this.profileImageUrl != null) {
      localObject = new LoadPhotoTask(this, (byte)0);
      ((LoadPhotoTask)localObject).execute(new String[] { this.profileImageUrl });
    }
    // Starts each resume with no error shown and hasError cleared.
    hideError();
  }

  /**
   * Returns null both when opening or reading the URL throws, since every exception is swallowed,
   * and when the data can't be decoded.
   */
  private static Bitmap loadBitmap(String paramString) {
    Bitmap localBitmap = null;
    try {
      localBitmap = BitmapFactory.decodeStream(new URL(paramString).openStream());
    }
    catch (Exception localException)
    {
    }
    return localBitmap;
  }

  /**
   * Takes a string resource id, not text; the bar stays visible until hideError.
   */
  private void showError(int paramInt) {
    this.errorLayout.setVisibility(View.VISIBLE);
    this.errorText.setText(paramInt);
      this.hasError = true;
  }
   /**
    * INVISIBLE keeps the bar's space in the layout, matching the initial state set in onResume.
    */
   final void hideError() {
    this.errorLayout.setVisibility(View.INVISIBLE);
      this.hasError = false;
  }

  public void onClick(View paramView) {
      // ignore clicks that follow the previous one within a second
      long l = System.currentTimeMillis();
    int i;
    // Math.abs also rejects a clock that moved backwards by under a second. Ignored clicks don't
    // update lastClickTime. Example: accepted at 10000 ms, clicks at 10500 and 10999 are dropped,
    // and a click at 11000 is taken.
    if (Math.abs(l - this.lastClickTime) < 1000L){
      i = 1;

    }    else {
        i = 0;
      this.lastClickTime = l;
    }
    if (i != 0) {
      return;
    }
    int j = paramView.getId();
    Object localObject3;
    Object localObject2;
    if (j == ResourceHelper.getIdentifier(this, "id", "account_binding_ok")) {
      // The else further down pairs with this bindMode check because the inner airplane-mode if
      // already has its own else; any rebracing must keep that pairing.
      if (this.bindMode == 1)
            if (OneKeyLoginHelper.isAirplaneModeOn(this)) {
              Toast.makeText(this, ResourceHelper.getIdentifier(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
            } else {
              // The old one-key thread is stopped before a new one starts; cancelled goes back to
              // false so the new thread doesn't start out cancelled.
              if (this.onekeyThread != null) {
                this.cancelled = true;
                try {
                  this.onekeyThread.interrupt();
                }
                catch (Exception localException3)
                {
                }
                this.onekeyThread = null;
              }
              this.cancelled = false;
              startOnekeyLogin();
            }
      else{
        // Mode 3 binds the account shown in the label with the fixed password "111111", six
        // characters, so it passes the length check below.
        if (this.bindMode == 3) {
          this.account = this.accountNameText.getText().toString();
          this.password = "111111";
        } else {
          this.account = this.accountEdit.getText().toString();
          this.password = this.passwordEdit.getText().toString();
        }
        // Checks run in this order and only the first failure is shown: empty account, empty
        // password, an '@' that isn't a valid email, neither phone number nor '@', then a password
        // length outside 4 to 20. Example: account "abc" has no '@' and isn't a phone number, so
        // it gets error7.
        if (this.account.length() == 0) {
            showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_login_error5"));
            this.accountEdit.requestFocus();
              this.hasError=true;
              this.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,"drawable","edite_background_error"));
            this.accountIcon.setImageResource(ResourceHelper.getIdentifier(this,"drawable","text_field_icon_accountname_error"));
        } else if (this.password.length() == 0) {
            showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_login_error4"));
            this.passwordEdit.requestFocus();
            this.hasError=true;
              this.passwordLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,"drawable","edite_background_error"));
              this.passwordIcon.setImageResource(ResourceHelper.getIdentifier(this,"drawable","text_field_icon_password_error"));
          }
          else if(this.account.contains("@") && !PasswordValidator.isEmail(this.account))
          {
            showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_login_error7"));
            this.accountEdit.requestFocus();
            this.hasError=true;
            this.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,"drawable","edite_background_error"));
            this.accountIcon.setImageResource(ResourceHelper.getIdentifier(this,"drawable","text_field_icon_accountname_error"));
         }
          else if(!PasswordValidator.isPhoneNumber(this.account) && !this.account.contains("@"))
          {
              showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_login_error7"));
              this.accountEdit.requestFocus();
              this.hasError=true;
              this.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,"drawable","edite_background_error"));
              this.accountIcon.setImageResource(ResourceHelper.getIdentifier(this,"drawable","text_field_icon_accountname_error"));
          }
          else if ((this.password.length() < 4) || (this.password.length() > 20))
          {
              showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_register_error3"));
              this.passwordEdit.requestFocus();
              this.hasError=true;
              this.passwordLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,"drawable","edite_background_error"));
              this.passwordIcon.setImageResource(ResourceHelper.getIdentifier(this,"drawable","text_field_icon_password_error"));
          }else {
              // Only the account is passed to the task; the password is read from the field by
              // whatever reads it.
              if(this.loginTask == null)
              {
                  this.loginTask = new BindAccountTask(this);
                  this.loginTask.execute(this.account);
              }

          }
      }
    }
    else if (j == ResourceHelper.getIdentifier(this, "id", "binding_text_forgetpwd")) {
      // Request code 7 ties this launch to onActivityResult, where result code 8 from it triggers
      // a login with the returned credentials.
      Intent localIntent = new Intent(this, FindPasswordActivity.class);
      localIntent.putExtra("current_account", this.accountEdit.getText().toString());
      localIntent.putExtra("isBinding", true);
      startActivityForResult(localIntent, 7);
    }
    else if ((j == ResourceHelper.getIdentifier(this, "id", "accountbinding_title_text")) || (j == ResourceHelper.getIdentifier(this, "id", "accountbinding_title_back")))
    {
      // Hiding the keyboard is best effort; any exception is ignored so the back action still
      // runs. Going through onBackPressed lets the title back undo the another-account switch
      // before leaving.
      try
      {
        localObject2 = getCurrentFocus();
        if (localObject2 != null) {
          localObject3 = (InputMethodManager)getSystemService("input_method");
          ((InputMethodManager)localObject3).hideSoftInputFromWindow(((View)localObject2).getWindowToken(), 2);
        }
      }
      catch (Exception localException1)
      {
      }
      onBackPressed();
    }
    else if (j == ResourceHelper.getIdentifier(this, "id", "b_account_bindingshowPW")) {
      // Switches between the two input types and keeps passwordVisible and the icon in step.
      if (this.passwordVisible) {
        this.passwordEdit.setInputType(129);
        this.showPasswordButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "password_visible_icon"));
        this.passwordVisible = false;
      } else {
        this.passwordEdit.setInputType(144);
        this.showPasswordButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "password_invisible_icon"));
        this.passwordVisible = true;
      }
      // Puts the cursor after the last character once the input type has changed.
      this.passwordEdit.setSelection(this.passwordEdit.getText().length());
    } else if (j == ResourceHelper.getIdentifier(this, "id", "b_account_bindingclearAccountName")) {
      this.accountEdit.setText("");
    } else if (j == ResourceHelper.getIdentifier(this, "id", "binding_another")) {
      hideError();
      this.inputLayout.setVisibility(View.VISIBLE);
      this.bindingLayout.setVisibility(View.GONE);
      this.anotherLayout.setVisibility(View.GONE);
      this.forgetPasswordText.setVisibility(View.VISIBLE);
      this.accountEdit.setText("");
      this.passwordEdit.setText("");
      this.previousMode = this.bindMode;
      this.bindMode = 4;
      this.inAnotherMode = true;
    }
  }

   /**
    * Safe to call more than once: the receiver is unregistered once and then forgotten.
    */
   final void unregisterSmsReceiver() {
    // When unregisterReceiver throws, the stack trace is printed and the field stays set, so a
    // later call tries again.
    if (this.smsReceiver != null)
      try {
        unregisterReceiver(this.smsReceiver);
        this.smsReceiver = null;
      } catch (Exception localException) {
        localException.printStackTrace();
      }
  }

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // paramIntent is assumed non-null on both paths. The RESULT_OK path only fills the
    // account field and does not log in.
    if ((paramInt1 == 7) && (paramInt2 == 8)) {
      this.account = paramIntent.getStringExtra("UserName");
      this.password = paramIntent.getStringExtra("Password");
      startLogin(false);
    }
    else if (paramInt2 == RESULT_OK) {
      String str = paramIntent.getStringExtra("username");
      if (str != null) {
        this.passwordEdit.setText("");
        this.accountEdit.setText(str);
        this.accountEdit.setSelection(str.length());
        hideError();
      }
    }
  }

  public void onBackPressed() {
    // In another-account mode, back restores the earlier layout and previousMode instead of
    // closing; the forget-password link is made invisible whichever mode comes back.
    if (this.inAnotherMode) {
      hideError();
      this.forgetPasswordText.setVisibility(View.INVISIBLE);
      this.inputLayout.setVisibility(View.GONE);
      this.bindingLayout.setVisibility(View.VISIBLE);
      this.anotherLayout.setVisibility(View.VISIBLE);
      this.bindMode = this.previousMode;
      this.inAnotherMode = false;
    }
    else
    {
      super.onBackPressed();
    }
  }

  /**
   * The flag goes straight to BindingLoginThread; handleLoginMessage passes true and the other
   * callers false.
   */
  private void startLogin(boolean paramBoolean)
  {
    String str = getResources().getString(ResourceHelper.getIdentifier(this, "string", "account_binding_progress_description"));
    // Any earlier dialog is dismissed first so only one progress dialog is tracked at a time.
    dismissProgress();
    // false greys out the dialog's cancel button and makes it unclickable, so a running login
    // can't be cancelled from it.
    showProgressDialog(getString(ResourceHelper.getIdentifier(this, "string", "login_entrance_onekey_logining_title")), str, false);
    // An empty long toast is created here on the calling thread and passed to the worker.
    Toast localToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    // A previous login thread is interrupted and forgotten before its replacement starts.
    if (this.loginThread != null) {
      try {
        this.loginThread.interrupt();
      }
      catch (Exception localException)
      {
      }
      this.loginThread = null;
    }
    this.loginThread = new BindingLoginThread(this, paramBoolean, localToast);
    this.loginThread.start();
  }

  protected void onDestroy()
  {
    // Set before anything else so late results from the workers see the screen as gone.
    this.destroyed = true;
    // The suggestions are replaced with an empty array; the adapter built in onResume keeps the
    // array it was given.
    if (this.accountSuggestions != null) this.accountSuggestions = new String[0];
    dismissProgress();
    unregisterSmsReceiver();
    // cancelled is raised before the interrupt, as in onClick, but is not lowered again because no
    // new thread follows.
    if (this.onekeyThread != null) {
      this.cancelled = true;
      try {
        this.onekeyThread.interrupt();
      }
      catch (Exception localException1)
      {
      }
      this.onekeyThread = null;
    }
    if (this.loginThread != null) {
      try {
        this.loginThread.interrupt();
      }
      catch (Exception localException2)
      {
      }
      this.loginThread = null;
    }
   // Only the reference is dropped; the task itself is not cancelled here.
   if (this.loginTask != null) this.loginTask = null;
  super.onDestroy();
 }

   /**
    * Also reached from onRequestPermissionsResult, so airplane mode is checked again on every
    * call.
    */
   final void startOnekeyLogin()
  {
    if (OneKeyLoginHelper.isAirplaneModeOn(this))
    {
      Toast.makeText(this, ResourceHelper.getIdentifier(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
      return;
    }

    // From API 23 SEND_SMS is a runtime permission; without it, a request with code 120 is made
    // and this returns, and a grant calls this method again from onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT >= 23) {
      if (checkSelfPermission("android.permission.SEND_SMS") != 0) {
        requestPermissions(new String[] { "android.permission.SEND_SMS" }, 120);
        return;
      }
    }

    // true leaves the dialog's cancel button active, so one-key sign-in can be cancelled through
    // CancelClickListener.
    showProgressDialog(getString(ResourceHelper.getIdentifier(this, "string", "login_entrance_onekey_authentication_title")), getString(ResourceHelper.getIdentifier(this, "string", "login_entrance_onekey_authentication_tips")), true);
    this.onekeyThread = new OneKeyLoginThread(this);
    this.onekeyThread.start();
  }

  private void showInputError(boolean isAccount)
  {
    // Only sets the flag and marks the field; the error text itself comes from showError.
    this.hasError = true;
    if (isAccount) {
      this.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));
      this.accountIcon.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "text_field_icon_accountname_error"));
    } else {
      this.passwordLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));
      this.passwordIcon.setImageResource(ResourceHelper.getIdentifier(this, "drawable", "text_field_icon_password_error"));
    }
  }

  private void showProgressDialog(String paramString1, String paramString2, boolean paramBoolean)
  {
    // Overwrites the field without dismissing an earlier dialog, so callers that may already show
    // one dismiss it first, as startLogin does.
    this.progressDialog = new ProgressDialog(this);
    // Not cancelable, so the back key doesn't dismiss it; only the cancel button or
    // dismissProgress does.
    this.progressDialog.setCancelable(false);
    // Shown before its content is replaced with the custom layout below.
    this.progressDialog.show();
    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService("layout_inflater");
    View localView = localLayoutInflater.inflate(ResourceHelper.getIdentifier(this, "layout", "alert_dialog_onekey_doing"), null);
    TextView localTextView1 = (TextView)localView.findViewById(ResourceHelper.getIdentifier(this, "id", "alert_progress_dialog_title"));
    localTextView1.setText(paramString1);
    TextView localTextView2 = (TextView)localView.findViewById(ResourceHelper.getIdentifier(this, "id", "iv_progress_dialog_tips"));
    localTextView2.setText(paramString2);
    Button localButton = (Button)localView.findViewById(ResourceHelper.getIdentifier(this, "id", "alert_progress_dialog_cancle"));
    localButton.setText(ResourceHelper.getIdentifier(this, "string", "login_entrance_onekey_logining_dialog_cancle"));
    // A disabled cancel button is greyed out and also made unclickable two lines down.
    if (!paramBoolean) localButton.setTextColor(Color.parseColor("#d1d1d1"));
    localButton.setOnClickListener(new CancelClickListener(this));
    localButton.setClickable(paramBoolean);
    if (this.progressDialog != null) this.progressDialog.setContentView(localView);
  }

  /**
   * Synchronized so calls from different threads can't dismiss and clear the same dialog twice.
   */
  final synchronized void dismissProgress()
  {
    // A dialog that exists but isn't showing is left in the field.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
    switch (paramInt) {
    case 120:
      // 0 is PackageManager.PERMISSION_GRANTED; an empty results array, as when the request is
      // interrupted, counts as denied.
      if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0)) {
        startOnekeyLogin();
      }
      else if ((shouldShowRequestPermissionRationale("android.permission.SEND_SMS")) && (!PermissionHelper.handlePermission(this, "android.permission.SEND_SMS", 120)))
      {
        DialogUtil.showDialog(this, null,
                ResourceHelper.getIdentifier(this, "string", "no_such_permission_sms"), null, -1, ResourceHelper.getIdentifier(this, "string", "lenovouser_btn_ok"), true, null, true);
      }

      // Request code 120 is consumed here; any other code goes to the superclass.
      return;
    }
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }

  /**
   * Holds the activity that registered it, so it must be unregistered before that activity goes
   * away, which onDestroy does through unregisterSmsReceiver.
   */
  public static class SmsReceiver extends BroadcastReceiver
  {
    final AccountBindingActivity activity;

    public SmsReceiver(AccountBindingActivity paramAccountBindingActivity)
    {
      this.activity = paramAccountBindingActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      // Null context or intent is ignored and the receiver stays registered.
      if ((paramContext == null) || (paramIntent == null)) return;
      // getResultCode reads the code the sender set for this send-result broadcast.
      int i = getResultCode();
      LenovoLogger.debugWithTag("AccountBindingActivity", "send sms message returned = " + i);
      if ("SMS_SEND_ACTION".equals(paramIntent.getAction())) {
        // Any result code other than RESULT_OK counts as a send failure.
        if (i != RESULT_OK) {
        OneKeyLoginHelper.handleSmsSendFailure(this.activity, this.activity.smsHelper);
        }
        // The receiver removes itself after the first matching broadcast, successful or not, so
        // each registration handles one send result.
        this.activity.unregisterSmsReceiver();
      }
    }
  }
}
