/*
 * Welcome screen that plays loading animations while it logs the user in through a chain of steps.
 * lenovoLogin gets a token from LenovoManager quick login and turns it into an account id.
 * getXcloudAccount then exchanges both for an xcloud uid and password with XCloudAPI, and a
 * LoginThread passes these to LoginManager.login. The login result picks MainActivity,
 * RouterScanActivity or RouterConncetActivity, and this screen is finished. A failure at each step
 * leads to an error-code branch or a retry dialog whose other button calls loginOut. A static weak
 * reference to the current instance and a static Bundle of launch extras are shared between
 * onCreate, the thread and its callbacks.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.LoginManager;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.model.xcloud.XcloudLenovoAccountInfo;
import com.priviren.xcloud.tools.VersionUtil;
import com.priviren.xcloud.tools.XLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class LoginRegisterActivity extends BaseActivity {

    private static String LogTag = "LoginRegisterActivity";
    /**
     * Points at the most recently created instance; LoginThread and its handlers read it and skip
     * their work when it returns null.
     */
    private static WeakReference<LoginRegisterActivity> mLoginRegisterWeakReInstance = null;
    /**
     * Static, so the extras of the latest launch are still there when doSuccess forwards them to
     * MainActivity; each onCreate with an intent overwrites it, and the value may be null when the
     * intent has no extras.
     */
    private static Bundle mBundle;

    private AnimationDrawable loadingAnim;
    private ImageView loadingImg;

    private AnimationDrawable circleAnim;
    private ImageView circleImg;

    /**
     * Kept so that a new login starts only when no earlier login thread is still alive.
     */
    private LoginThread loginThread;// 登录线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getExtras();// app处于未开启状态，唤醒app
            // When the launching intent sets isClearActivity, activityManager.exitAllActivity is
            // called with this activity before login begins.
            if (intent.getBooleanExtra("isClearActivity", false)) {//是否为清除栈
                activityManager.exitAllActivity(this);
            }
        }

        // Set before lenovoLogin so that LoginThread can find this instance.
        mLoginRegisterWeakReInstance = new WeakReference<>(this);
        lenovoLogin();
    }

    private void lenovoLogin(){
        // Two-step chain: getQuickLogin gives a token, getUserId turns the token into a user id,
        // and getXcloudAccount takes both values.
        LenovoManager.getInstance().getQuickLogin(this, new LenovoManager.LenovoCallback() {
            @Override
            public void success(String token) {

                LenovoManager.getInstance().getUserId(LoginRegisterActivity.this, token, new LenovoManager.LenovoCallback() {
                    @Override
                    public void success(String userId) {
                        getXcloudAccount(userId, token);
                    }

                    @Override
                    public void failed(String errorCode) {
                        LenovoManager lenovoManager = LenovoManager.getInstance();
                        // USS-C0202 restarts the whole chain from getQuickLogin, and does so each
                        // time the code comes back. USS-C0001 closes this screen. USS-C0000,
                        // USS-C0200, USS-C0201 and USS-C0203 show the tip from errorTips and then
                        // a retry dialog. Any other code shows the tip and calls loginOut.
                        switch (errorCode){
                            case "USS-C0202":
                                lenovoLogin();
                                break;
                            case "USS-C0001":
                                finish();
                                break;
                            case "USS-C0000":
                            case "USS-C0200":
                            case "USS-C0201":
                            case "USS-C0203":
                                XToast.showToast("联想账户登录发生错误：" + lenovoManager.errorTips.get(errorCode), Toast.LENGTH_SHORT);
                                // The dialog is posted with runOnUiThread, which runs it at once
                                // when already on the UI thread and otherwise queues it there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRetryLenovoLoginDialog();
                                    }
                                });
                                break;
                            default:
                                XToast.showToast("联想账户登录发生错误：" + lenovoManager.errorTips.get(errorCode), Toast.LENGTH_SHORT);
                                lenovoManager.loginOut(LoginRegisterActivity.this);
                        }
                    }
                });
            }

            @Override
            public void failed(String errorCode) {
                // Failures of the first getQuickLogin step get the same code handling as getUserId
                // failures above.
                LenovoManager lenovoManager = LenovoManager.getInstance();
                switch (errorCode){
                    case "USS-C0202":
                        lenovoLogin();
                        break;
                    case "USS-C0001":
                        finish();
                        break;
                    case "USS-C0000":
                    case "USS-C0200":
                    case "USS-C0201":
                    case "USS-C0203":
                        XToast.showToast("联想账户登录发生错误：" + lenovoManager.errorTips.get(errorCode), Toast.LENGTH_SHORT);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetryLenovoLoginDialog();
                            }
                        });
                        break;
                    default:
                        XToast.showToast("联想账户登录发生错误：" + lenovoManager.errorTips.get(errorCode), Toast.LENGTH_SHORT);
                        lenovoManager.loginOut(LoginRegisterActivity.this);
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        circleImg = (ImageView) findViewById(R.id.welcome_circle);
        loadingImg = (ImageView) findViewById(R.id.welcome_loading);

        // The string resource is used as a format pattern, with the current calendar year as its
        // single argument.
        String tip = getString(R.string.welcome_copyright);
        Calendar c = Calendar.getInstance();
        tip = String.format(tip, c.get(Calendar.YEAR));

        ((TextView) findViewById(R.id.welcome_version)).setText("V" + VersionUtil.getVersionName(this));
        ((TextView) findViewById(R.id.welcome_copyright)).setText(tip);
    }

    private void showAnim() {
        // Both image backgrounds must be AnimationDrawable instances or the casts throw;
        // getXcloudAccount catches that and finishes the screen.
        loadingAnim = (AnimationDrawable) loadingImg.getBackground();
        circleAnim = (AnimationDrawable) circleImg.getBackground();

        //动画开始播放
        circleAnim.start();
        loadingAnim.start();
    }

    /**
     * showAnim must have run first, because that is where both drawables are assigned.
     */
    private void stopAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingAnim.stop();
                circleAnim.stop();
            }
        });
    }

    /**
     * Exchanges the account id and token for an xcloud uid and password. A null result or an empty
     * uid or password opens showRetryDialog, which calls this method again with the same two
     * values.
     */
    private void getXcloudAccount(String lenovoId, String lenovo_token) {
        try {
            // The animations start before the request, and the LoginThread result handler stops
            // them.
            showAnim();
            XcloudLenovoAccountInfo userInfo = XCloudAPI.getXCloudUserInfo(lenovoId, lenovo_token, 4);

            if (userInfo == null || TextUtils.isEmpty(userInfo.xc_uid) || TextUtils.isEmpty(userInfo.xc_pwd)) {
                XLog.d(LogTag, "获取账户失败");
                showRetryDialog(lenovoId, lenovo_token);
            } else {
                // A new thread starts only if none exists yet or the previous one has ended.
                if (loginThread == null || !loginThread.isAlive()) {
                    //登录
                    loginThread = new LoginThread(userInfo.xc_uid, userInfo.xc_pwd);
                    loginThread.start();
                }
            }
        } catch (Exception e) {
            XLog.d(LogTag, "换取小云账户失败");
            // Any exception in this method, including one from the casts in showAnim, logs a
            // message and closes this screen.
            finish();
        }
    }

    /**
     * The negative button switches account through loginOut; the positive button repeats
     * getXcloudAccount with the same id and token rather than logging in again.
     */
    private void showRetryDialog(final String lenovoId, final String lenovo_token) {
        XAlertDialog.Builder builder = new XAlertDialog.Builder(this);
        builder.setTitle("提示信息");
        builder.setMessage("设备信息获取失败，请重试");
        builder.setNegativeButton(
            getString(R.string.switch_account),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LenovoManager.getInstance().loginOut(LoginRegisterActivity.this);
                }
            });
        builder.setPositiveButton(getString(R.string.global_btn_retry),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getXcloudAccount(lenovoId, lenovo_token);
                }
            });
        XAlertDialog retryDialog = builder.create();
        retryDialog.show();
    }

    /**
     * Unlike showRetryDialog, retry here restarts the chain at lenovoLogin, so a new token is
     * fetched.
     */
    private void showRetryLenovoLoginDialog() {
        XAlertDialog.Builder builder = new XAlertDialog.Builder(this);
        builder.setTitle("提示信息");
        builder.setMessage("联想账户登录失败,是否重试");
        builder.setNegativeButton(
                getString(R.string.switch_account),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LenovoManager.getInstance().loginOut(LoginRegisterActivity.this);
                    }
                });
        builder.setPositiveButton(getString(R.string.global_btn_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        lenovoLogin();
                    }
                });
        XAlertDialog retryDialog = builder.create();
        retryDialog.show();
    }

    /********
     * 登录
     */
    private class LoginThread extends Thread {
        /**
         * The uid and password from getXcloudAccount; doFailed passes them into a new LoginThread
         * when the user retries.
         */
        private String userName;
        private String password;

        public LoginThread(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void run() {
            // If the instance is gone, the thread ends without logging in.
            final Activity activity = mLoginRegisterWeakReInstance.get();
            if (activity != null) {
                // Crash reporting is set up before each login, with the login user name as the
                // reported user id.
                CrashReport.initCrashReport(Global.getInstance().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                CrashReport.setUserId(userName);
                LoginManager.getInstance().login(activity, userName, password, "", new
                    OnUserAutoLoginAndConnectEndListener() {
                        @Override
                        public void onUserAutoLoginAndConnectEnd(final UserCode.LoginResult loginResult, User user, Device
                                device) {
                            // The result handling stops animations, starts activities and shows
                            // dialogs, so it is posted to the activity's UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        stopAnim();
                                        XLog.d(LogTag, "loginResult-----" + String.valueOf(loginResult));

                                        // Both SUCCESS results and FAILED_NO_DEVICE go to
                                        // doSuccess; every other result, including wrong
                                        // credentials and network errors, goes to doFailed with
                                        // the same credentials for a retry.
                                        switch (loginResult) {
                                            case SUCCESS_NOT_CONNECTED:// 登录成功，但未连接路由器
                                            case SUCCESS_AND_CONNECTED:// 登录成功并连接上了路由器
                                                doSuccess(loginResult);
                                                break;
                                            case FAILED_USERNAME_OR_PWD_ERROR:// 用户名不存在，密码错误
                                                doFailed(userName, password);
                                                break;
                                            case FAILED_NO_DEVICE:// 无设备
                                                doSuccess(loginResult);
                                                break;
                                            case FAILED_NET_ERROR:// 网络错误
                                                doFailed(userName, password);
                                                break;
                                            default:
                                                doFailed(userName, password);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        // An exception thrown while handling the result is only
                                        // printed, and the screen stays as it is.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
            }
        }

        /**
         * Marks the app as logged in and picks the next screen. SUCCESS_AND_CONNECTED opens
         * MainActivity with the stack-clearing flag and the launch extras; any other result picks
         * a router screen from the bind state. This screen is then finished in each case.
         */
        private void doSuccess(UserCode.LoginResult loginResult) {
            Activity activity = mLoginRegisterWeakReInstance.get();
            if (activity != null) {
                Global.getInstance().setIsLogin(true);
                if (loginResult == UserCode.LoginResult.SUCCESS_AND_CONNECTED) {//登录并连接上路由器
                    Intent mainIntent = new Intent(activity, MainActivity.class);
                    //登录时将原有的activity清空
                    mainIntent.putExtra("isClearActivity", true);
                    if (mBundle != null) {
                        // Extras from the launch that started this screen are copied on, so that
                        // MainActivity receives them.
                        mainIntent.putExtras(mBundle);
                    }
                    activity.startActivity(mainIntent);
                } else {//登录并未连接上路由器
                    //判断路由器如果为未绑定状态
                    if (global.getBindInfo() == 0 && (global.getLoginResultList() == null || global.getLoginResultList().size() == 0)) {
                        // Taken only when getBindInfo() is 0 and the login result list is null or
                        // empty; for example, bind info 0 with one saved login result opens
                        // RouterConncetActivity instead.
                        Intent routerIntent = new Intent(activity, RouterScanActivity.class);
                        routerIntent.putExtra("show_switch_account", true);
                        activity.startActivity(routerIntent);
                    } else {
                        Intent routerIntent = new Intent(activity, RouterConncetActivity.class);
                        activity.startActivity(routerIntent);
                    }
                }
                finish();
            }
        }

        /**
         * Same prompt as showRetryDialog, but retry starts a new LoginThread with the given uid
         * and password instead of fetching the account again.
         */
        private void doFailed(final String xc_uid, final String xc_pwd) {
            Activity activity = mLoginRegisterWeakReInstance.get();
            if (activity != null) {
                XAlertDialog.Builder builder = new XAlertDialog.Builder(LoginRegisterActivity.this);
                builder.setTitle("提示信息");
                builder.setMessage("设备信息获取失败，请重试");
                builder.setNegativeButton(
                    getString(R.string.switch_account),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LenovoManager.getInstance().loginOut(LoginRegisterActivity.this);
                        }
                    });
                builder.setPositiveButton(getString(R.string.global_btn_retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The same alive check as in getXcloudAccount, so a retry tap
                                // while a login thread is running does nothing.
                                if (loginThread == null || !loginThread.isAlive()) {
                                    //登录
                                    loginThread = new LoginThread(xc_uid, xc_pwd);
                                    loginThread.start();
                                }
                            }
                        });
                XAlertDialog retryDialog = builder.create();
                retryDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back kills the whole process by its own pid instead of only finishing this activity, so
        // no other activity of the app survives.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
