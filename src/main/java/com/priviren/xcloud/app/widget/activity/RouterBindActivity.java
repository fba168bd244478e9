/*
 * Binds a router, passed in as a serialized Device extra, to the signed-in user. The user types
 * the router's root password, and the bind button is enabled only at six or more characters. A
 * background thread first verifies the root account against the device IP through XCloudAPI, then
 * logs the user's account into the router. On success, login connects to the device on a
 * ThreadManager task, resets cached data and opens the success screen. isBinding, the animation
 * and the two layouts (password input and binding progress) are shared by the click handler, the
 * worker thread and the result helpers; the helpers switch back to input on failure.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DeviceManager;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * ViewUtils.inject in onCreate binds this layout and the annotated views below. Those fields stay
 * null until it runs.
 */
@ContentView(R.layout.activity_router_bind)
public class RouterBindActivity extends BaseActivity {

    @ViewInject(R.id.routerBindName)
    private TextView routerBindName;
    @ViewInject(R.id.routerBindPwd)
    private EditText routerBindPwd;
    @ViewInject(R.id.routerBindClearPwd)
    private ImageView routerBindClearPwd;
    @ViewInject(R.id.routerBindHelp)
    private TextView routerBindHelp;
    @ViewInject(R.id.routerBindBtn)
    private Button routerBindBtn;
    @ViewInject(R.id.routerBindInputLayout)
    private LinearLayout routerBindInputLayout;
    @ViewInject(R.id.routerBindingLayout)
    private LinearLayout routerBindingLayout;
    @ViewInject(R.id.routerBindingImg)
    private ImageView routerBindingImg;

    private User user;
    private Device device;
    private AnimationDrawable anim;

    /**
     * Runs verification and binding. A new worker is started only when none is alive, so a second
     * tap during a run does not start another.
     */
    private Thread vertifyRouterThread;

    /**
     * Set on the UI thread when binding starts and cleared at the end of the worker. The bind
     * button returns early while it is true.
     */
    private boolean isBinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which reads the injected views.
        ViewUtils.inject(this);
        setToolbarBackTransparent();

        initData();
    }

    private void initData() {
        setToolbarTitle(R.string.router_bind_title);
        // The binding image's background must be an AnimationDrawable for this cast. It is started
        // when binding begins and stopped when the worker ends.
        anim = (AnimationDrawable) routerBindingImg.getBackground();
        user = global.getUser();
        // The "device" extra must be present, because its name is read on the next line.
        device = (Device) getIntent().getSerializableExtra("device");

        routerBindName.setText(device.getName());
        routerBindPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Example: typing five characters keeps the button disabled and shows the clear icon;
            // a sixth character enables the button, and deleting everything hides the icon.
            @Override
            public void afterTextChanged(Editable s) {
                String pwd = routerBindPwd.getText().toString();
                if (pwd.length() >= 6) {
                    routerBindBtn.setEnabled(true);
                } else {
                    routerBindBtn.setEnabled(false);
                }

                if (pwd.length() > 0) {
                    routerBindClearPwd.setVisibility(View.VISIBLE);
                } else {
                    routerBindClearPwd.setVisibility(View.GONE);
                }

            }
        });
    }

    @OnClick({ R.id.routerBindBtn, R.id.routerBindClearPwd, R.id.routerBindHelp })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.routerBindBtn:
                // The keyboard is hidden first, even when the tap is then ignored.
                closeSoft();
                if (isBinding) {
                    return;
                }
                if (routerBindPwd.getText().toString().isEmpty()) {
                    XToast.showToast(R.string.login_password_empty, 3000);
                    return;
                }

                // 检测网络是否可用
                if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
                    XToast.showToast(R.string.global_not_network, 3000);
                    return;
                }

                bindRouter();
                break;
            case R.id.routerBindClearPwd:
                routerBindPwd.setText("");
                break;
            case R.id.routerBindHelp:
                Intent intentBinding = new Intent(this, LocalWebViewActivity.class);
                intentBinding.putExtra("title", R.string.router_scan_suggest_how_to_play);
                intentBinding.putExtra("url", "http://www.router-help.example/data/bind_help.html");
                startActivity(intentBinding);
                break;
        }
    }

    /**
     * 绑定路由器
     */
    public void bindRouter() {

        // Surrounding spaces are trimmed, so the password sent can be shorter than the six
        // characters that enabled the button.
        String password = routerBindPwd.getText().toString().trim();

        if (password != null) {
            rootAuthenticationAndBind(this, password, device.getIp());
        }
    }

    /**
     * 路由账号验证并绑定用户，通过广播方式进行
     */
    private void rootAuthenticationAndBind(final Context context, final String routerPassword, final String routerIP) {

        // Called from the click handler on the UI thread, so runOnUiThread runs this at once,
        // before the worker starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBinding = true;
                anim.start();
                routerBindInputLayout.setVisibility(View.GONE);
                routerBindingLayout.setVisibility(View.VISIBLE);
                routerBindBtn.setText(getString(R.string.download_bindding));
            }
        });

        if (vertifyRouterThread == null || !vertifyRouterThread.isAlive()) {
            vertifyRouterThread = new Thread() {

                @Override
                public void run() {
                    // The password is encrypted with XCloudAPI.getDesEncrypt and sent with the
                    // fixed account name root to the device IP.
                    String encryptPassword = XCloudAPI.getDesEncrypt(routerPassword);
                    RouterCommonCode.VertifyRouterAccountRemoteResult vertifyRouterAccountRemoteResult = XCloudAPI.vertifyRouterAccountByBrodcastRemote(context, "root", encryptPassword,
                            routerIP);
                    switch (vertifyRouterAccountRemoteResult) {
                        case RESULT_SUCCESS:

                            // A missing device or user ends the run without calling either result
                            // helper.
                            if (device == null) {
                                break;
                            }
                            if (user == null) {
                                break;
                            }
                            // 获取用户信息
                            String xc_name = user.getUserName();
                            String xc_pwd = user.getPassword();

                            // If the stored name or password is empty, the router login is skipped
                            // and a retry tip with an empty message is shown.
                            if (!TextUtils.isEmpty(xc_name) && !TextUtils.isEmpty(xc_pwd)) {

                                // 远程绑定用户
                                UserCode.LoginAccountInRouterResult result =
                                    XCloudAPI.loginAccountInRouterByBrodcastRemote(RouterBindActivity.this, xc_name, xc_pwd, device.getIp());
                                // Any result other than SUCCESS is also reported as a statistics
                                // event before the screen is updated.
                                if (result != UserCode.LoginAccountInRouterResult.SUCCESS) {
                                    UMengManager.setUMengSatisticsOtherEvent(context, 80, 83);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // SUCCESS and both already-bound results go on to login.
                                        // PARAM_ERROR and NET_ERROR show a retry tip. Any other
                                        // result leaves the screen unchanged.
                                        switch (result) {
                                            case SUCCESS: {
                                                login();
                                                break;
                                            }
                                            case BIND_BY_OTHER:
                                            case BIND_BY_SELF: {
                                                login();
                                                break;
                                            }
                                            case PARAM_ERROR: {
                                                bindResultTip(getResources().getString(R.string.params_error));
                                                break;
                                            }
                                            case NET_ERROR: {
                                                // 提示路由通讯异常
                                                bindResultTip(getResources().getString(R.string.router_connect_not_network));
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                });

                            } else {
                                bindResultTip("");
                            }
                            break;
                        case RESULT_FAILED:

                            // 弹窗显示帮助对话框
                            bindErrorDialog();

                            break;
                        case RESULT_PARAMS_ERROR:

                            bindResultTip(getResources().getString(R.string.params_error));

                            break;
                        case RESULT_NET_ERROR:
                            // 提示路由通讯异常
                            bindResultTip(getResources().getString(R.string.router_connect_not_network));
                            break;
                        default:
                            break;
                    }
                    // Runs after every branch. After a successful verify, login has only been
                    // posted at this point, so the device connection may still be running.
                    isBinding = false;
                    anim.stop();
                }
            };
            vertifyRouterThread.start();
        }
    }

    /**
     * Connects to the LAN device with the user's id and password on a ThreadManager task, off the
     * UI thread it is called from. On success it forces a mining-info refresh, clears the history
     * card list and resets manager data, then opens RouterBindSuccessActivity with from=0 and
     * finishes. Otherwise it shows the bind-fail tip.
     */
    private void login() {
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                boolean isConnectSuccess = DeviceManager.getInstance().connectLanDevice(getApplicationContext(), device, user.getUserId(), user.getPassword());
                if (isConnectSuccess) {
                    // 强制刷新矿机信息
                    MinerManager.getInstance().forceRefreshMiningInfo();
                    Global.getInstance().setHistoryTfCardList(new ArrayList<>());
                    Global.ResetManagersData();
                    
                    Intent intent = new Intent(RouterBindActivity.this, RouterBindSuccessActivity.class);
                    intent.putExtra("from", 0);
                    startActivity(intent);
                    finish();
                } else {
                    // 提示绑定失败
                    bindResultTip(getResources().getString(R.string.router_bind_fail));
                }
            }
        });
    }

    private void bindErrorDialog() {
        // Posted to the UI thread because this is called from the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(RouterBindActivity.this);
                View view = LayoutInflater.from(RouterBindActivity.this).inflate(R.layout.layout_router_bind_error, null);

                mBuilder.setContentView(view);
                mBuilder.setNegativeButton(R.string.global_ok, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK clears the password and returns to the input layout for another try.
                        showInputLayout();
                        dialog.dismiss();
                    }
                });

                mBuilder.setPositiveButton(R.string.router_bind_error_help, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 显示用户操作引导介绍
                        Intent intent = new Intent(RouterBindActivity.this, LocalWebViewActivity.class);
                        intent.putExtra("title", R.string.router_scan_suggest_how_title);
                        intent.putExtra("url", "http://www.router-help.example/data/reset.html");
                        // Request code 1 links the guide's return to onActivityResult, which shows
                        // the input layout again.
                        startActivityForResult(intent, 1);
                    }
                });

                XAlertDialog dlg = mBuilder.create();
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1, including a cancel, resets the screen to input.
        switch (requestCode) {
            case 1:
                showInputLayout();
                break;
        }
    }

    /**
     * Clearing the password also disables the bind button and hides the clear icon, through the
     * text watcher.
     */
    private void showInputLayout() {
        routerBindPwd.setText("");
        routerBindingLayout.setVisibility(View.GONE);
        routerBindInputLayout.setVisibility(View.VISIBLE);
        routerBindBtn.setText(getString(R.string.router_bind_btn));
    }

    /**
     * Posts to the UI thread so worker-thread callers can use it. Unlike showInputLayout, it keeps
     * the typed password and relabels the button as retry.
     */
    private void bindResultTip(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routerBindingLayout.setVisibility(View.GONE);
                routerBindInputLayout.setVisibility(View.VISIBLE);
                routerBindBtn.setText(getString(R.string.global_btn_retry));
                XToast.showToast(message, 3000);
            }
        });
    }

    private void closeSoft() {
        // peekDecorView returns null if the window has no decor view yet; in that case nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
