/*
 * Collects the user's feedback text and sends it to the server along with the router version,
 * router platform, phone and app details. Each onResume runs a pooled background task that fills
 * these details only when the phone has a network and global reports a router connection. Tapping
 * the toolbar submit action checks the text, the network and the login, then starts a
 * GetResultThread that reads the shared fields and calls XCloudAPI.sendFeedBackResult, and shows a
 * progress dialog. The callbacks dismiss the dialog, show a result toast, and close the screen on
 * success. Any detail field the background task has not yet set is still null when the request is
 * sent.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.OSUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.routerubus.SettingFeedBackResponse;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.VersionUtil;
import com.priviren.xcloud.tools.XLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:发送用户的意见反馈
 */
public class SettingFeedbackActivity extends BaseActivity {
    private EditText edtTxtFeedbackContent;
    /**
     * Shared between the background info task, which writes the device and version fields, the
     * submit listener, which writes feedbackTxt, and GetResultThread, which reads them all when it
     * builds the request.
     */
    private String userName, model, rVersion, aVersion, mVersion, mInfo, mRomTypeName, feedbackTxt;
    private String ANDROID_NAME = "android";
    /**
     * Kept so that a tap while a send is still running does not start a second request.
     */
    private GetResultThread getResultThread;
    private XProgressDialog dialog;
    /**
     * Holds the latest router version reply and is replaced on each onResume while the network
     * checks pass.
     */
    private RouterUbusGetVersionResponse routerUbusGetVersionResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the router and app details are refreshed each
        // time the screen is shown.
        getUserInfo();
    }

    /**
     * 用来判断是否有网络
     */
    public boolean isNetworkConnected() {
        // Returns true while the active network is connected or connecting, and false when the
        // device has no active network.
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null)
            return ni.isConnectedOrConnecting();
        else
            return false;
    }

    public void initView() {
        setToolbarTitle(R.string.setting_feedback);
        setToolbarRightTxt(R.string.global_submit);
        edtTxtFeedbackContent = (EditText) findViewById(R.id.edtTxtFeedbackContent);
    }

    public void initEvent() {
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackTxt = edtTxtFeedbackContent.getText().toString();
                // Trimming makes whitespace-only input count as empty; for example, "   " becomes
                // "" and shows the no-content toast.
                feedbackTxt = feedbackTxt.trim();
                if (!TextUtils.isEmpty(feedbackTxt)) {
                    if (isNetworkConnected()) {
                        if (global.isLogin()) {
                            // A new thread is created only when none exists or the previous one
                            // has ended, because a Thread object cannot be started twice.
                            if (getResultThread == null
                                    || !getResultThread.isAlive()) {
                                getResultThread = new GetResultThread();
                                getResultThread.start();
                            }
                            // The dialog cannot be cancelled by the user and is dismissed only
                            // from the send callbacks or when starting the send throws, so it
                            // stays up until one of them runs.
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = new XProgressDialog(SettingFeedbackActivity.this);
                                dialog.setCancelable(false);
                                dialog.setMessage(getResources().getString(R.string.setting_send_feedback));
                                dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
                                dialog.show();
                            }
                        } else {
                            XToast.showToast(R.string.setting_need_login_try_again, 1000);
                        }
                    } else {
                        XToast.showToast(R.string.setting_no_network, 1000);
                    }
                } else {
                    XToast.showToast(R.string.setting_no_content, 1000);
                }
            }
        });
        // Opens the soft keyboard on the feedback box without the user tapping it.
        popupKeyboard();
    }


    private void popupKeyboard() {
        // Waits 500 ms before asking the input method to show the keyboard, and the call runs on
        // the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        edtTxtFeedbackContent.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtTxtFeedbackContent, 0);
            }
        }, 500);
    }

    private void getUserInfo() {
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // Both the phone's network and the router connection must be up; otherwise nothing
                // is assigned and every field keeps its earlier value, which is null on the first
                // visit.
                if (isNetworkConnected() && global.isConnected()) {
                    // Queries the router at the IP of the device currently logged in.
                    routerUbusGetVersionResponse = UBusAPI.getRouterVersion(Global.getInstance().getCurLoginDevice().getIp());
                    User user = Global.getInstance().getUser();
                    if (user != null) {
                        userName = user.getUserName();
                    }
                    // Release and platform are assigned only when the router reports them, so a
                    // missing value leaves the previous one in place.
                    if (routerUbusGetVersionResponse.getDistrib_release() != null) {
                        rVersion = routerUbusGetVersionResponse.getDistrib_release();
                        rVersion = rVersion.trim();
                    }
                    if (routerUbusGetVersionResponse.getDistrib_platform() != null) {
                        model = routerUbusGetVersionResponse.getDistrib_platform();
                        model = model.trim();
                    }
                    mVersion = Build.VERSION.RELEASE;
                    mVersion = mVersion.trim();
                    mInfo = SystemUtil.getPhoneName();
                    // The phone name is prefixed with "android" and a space; for example, "X1"
                    // becomes "android X1".
                    mInfo = ANDROID_NAME + " " + mInfo;
                    mInfo = mInfo.trim();
                    mRomTypeName = OSUtils.getRomTypeName();
                    // Runs on the same background thread, so aVersion is set after the router and
                    // phone fields.
                    getAppVersion();
                }
            }
        });

    }

    /**
     * @Description:获取手机端的App 版本号
     */
    public void getAppVersion() {
        String strLocalVersion = VersionUtil.getVersionName(getApplicationContext());
        // If the version name is null, aVersion keeps its previous value, which is null on the
        // first run.
        if (strLocalVersion != null)
            aVersion = strLocalVersion;
    }


    /**
     * @Description:获取请求的结果
     */
    public class GetResultThread extends Thread {

        @Override
        public void run() {
            try {
                // Field values are read at the moment this thread runs, so they reflect whatever
                // the info task has stored by then.
                XCloudAPI.sendFeedBackResult(userName, model, feedbackTxt, aVersion,
                        rVersion, mVersion, mInfo, mRomTypeName, new HttpCallback<SettingFeedBackResponse>() {

                            @Override
                            public void onSuccess(final SettingFeedBackResponse settingFeedBackResponse) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The send counts as a success only when a response exists
                                        // and its error code is the string "0". Success closes the
                                        // screen, while any other result leaves it open so the
                                        // user can try again.
                                        if (settingFeedBackResponse != null && settingFeedBackResponse.getErrorCode().equals("0")) {
                                            dialog.dismiss();
                                            XToast.showToast(R.string.setting_send_feedback_succeed, 1000);
                                            finish();
                                        } else {
                                            dialog.dismiss();
                                            XToast.showToast(R.string.setting_send_feedback_failured, 1000);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Exception ex, String strMsg) {
                                // Dismisses the dialog, shows the failure toast, and logs both the
                                // exception and the message.
                                dialog.dismiss();
                                XToast.showToast(R.string.setting_send_feedback_failured, 1000);
                                XLog.e("提交用户反馈时发生错误:" + ex + "\t错误信息:" + strMsg);
                            }

                        });
            } catch (Exception e) {
                // An exception thrown while starting the request is printed, then the dialog is
                // dismissed and the failure toast shown on the UI thread.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        XToast.showToast(R.string.setting_send_feedback_failured, 1000);
                    }
                });
            }
        }
    }

}
