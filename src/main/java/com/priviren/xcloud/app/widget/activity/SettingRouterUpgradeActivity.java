/*
 * Drives the router firmware upgrade screen. On each resume it reads the upgrade status kept in
 * global and shows the matching panel. For a new upgrade it starts a background thread that checks
 * the router version, asks the router to download firmware, and then starts RouterUpdateService.
 * Later status reports arrive through onRouterUpgradeStatusChange, which is registered in
 * initEvent and unregistered in onDestroy, and refreshUI switches between the downloading,
 * installing, success and failure panels. The install progress bar is a 300-step clock driven by a
 * one-second Timer and seeded from the upgrade start time in global. On resume and through the
 * retry buttons, failed states turn back into NEEDUPGRADE, which starts a new attempt.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.RouterUpgradeResponse;
import com.priviren.xcloud.app.interfaces.OnRouterUpgradeListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.service.RouterUpdateService;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.RouterCommonCode.RouterUpgradeStatus;
import com.priviren.xcloud.model.routerubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.tools.XLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives upgrade status from global and clicks from the two retry buttons, and both paths end in
 * upgradInit or refreshUI.
 */
public class SettingRouterUpgradeActivity extends BaseActivity implements OnRouterUpgradeListener, View.OnClickListener {

    private RelativeLayout downloadingLayout;
    private ImageView routerDownloadImg;
    private ProgressBar routerDownloadProgress;
    private LinearLayout routerSetupLayout;
    private ImageView routerImgOut;
    private ImageView routerImgIn;
    private ProgressBar installProgress;
    private TextView uploadingHeadText;
    private TextView uploadingBootText;
    private LinearLayout downloadFailureLayout;
    private TextView errorMessageText;
    private LinearLayout upgradeFailureLayout;
    private Button upgradeFailureBtn;
    private Button upgradeFailureBtnNote;
    /**
     * Worker that checks the version and requests the download; upgradInit starts no second one
     * while this one is alive.
     */
    private RouterUpgradeThread routerUpgradeThread;
    /**
     * Worker that only starts the install service; the NEEDUPGRADEACTION branch guards it the same
     * way.
     */
    private InstallThread routerInstallThread;
    /**
     * Advances the install progress bar once a second; initInstallProgress replaces it, and
     * onDestroy cancels it.
     */
    private Timer installTimer;
    private XProgressDialog dialog;              //自定义进度条对话框

    /**
     * Screen states passed to refreshUI; the UPGRADE_SUCCESS label in RouterUpgradeThread's switch
     * names a constant of the status type returned by getStatus(), not this int field.
     */
    private final int UPGRADE_SUCCESS = 0;
    private final int UPGRADE_ERROR = 1;
    private final int DOWNLOAD_FAILED = 2;
    private final int DOWNLOAD_ONGOING = 3;
    private final int UPGRADE_ONGOING = 4;

    /**
     * Router address captured once, on the first resume while connected; fwDownLoadResponse uses
     * it, whereas routerUbusGetVersion reads the current device's IP at call time.
     */
    private String deviceIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_router_upgrade);
        setToolbarTitle(getResources().getString(R.string.setting_router_upgrade));
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If there is no connection on the first resume, deviceIp stays null until a later resume
        // finds one.
        if (global.isConnected()) {
            if (deviceIp == null) {
                deviceIp = Global.getInstance().getCurLoginDevice().getIp();
            }
        }
        RouterUpgradeStatus routerUpgradeStatus = global.getRouterUpgradeStatus();
        if (routerUpgradeStatus != null) {
            // Failure states are not shown on entry; they are handled as NEEDUPGRADE, which starts
            // a new download attempt at once, while the status stored in global is left unchanged
            // here.
            if (routerUpgradeStatus == RouterUpgradeStatus.DOWNLOADFAILURE || routerUpgradeStatus == RouterUpgradeStatus.UPGRADEFAILURE) {
                upgradInit(RouterUpgradeStatus.NEEDUPGRADE);
            } else {
                upgradInit(global.getRouterUpgradeStatus());
            }
        } else {
            upgradInit(RouterUpgradeStatus.NEEDUPGRADE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops global from calling back into a destroyed activity, and cancelling
        // the timer stops its tasks from posting to installProgress.
        global.unRegisterOnRouterUpgradeListener(this);
        if (installTimer != null) {
            installTimer.cancel();
            installTimer = null;
        }
    }

    /**
     * Must run before initEvent and upgradInit, which both use these views.
     */
    public void initView() {
        upgradeFailureBtn = (Button) findViewById(R.id.upgradeFailureBtn);
        upgradeFailureBtnNote = (Button) findViewById(R.id.upgradeFailureBtnNote);
        upgradeFailureLayout = (LinearLayout) findViewById(R.id.upgradeFailureLayout);
        downloadFailureLayout = (LinearLayout) findViewById(R.id.downloadFailureLayout);
        routerDownloadProgress = (ProgressBar) findViewById(R.id.routerDownloadProgress);
        installProgress = (ProgressBar) findViewById(R.id.installProgress);
        routerDownloadImg = (ImageView) findViewById(R.id.routerDownloadImg);
        downloadingLayout = (RelativeLayout) findViewById(R.id.downloadingLayout);
        routerSetupLayout = (LinearLayout) findViewById(R.id.routerSetupLayout);
        uploadingHeadText = (TextView) findViewById(R.id.uploadingHeadText);
        uploadingBootText = (TextView) findViewById(R.id.uploadingBootText);
        routerImgOut = (ImageView) findViewById(R.id.routerImgOut);
        routerImgIn = (ImageView) findViewById(R.id.routerImgIn);
        errorMessageText = (TextView) findViewById(R.id.errorMessageText);
    }

    public void initEvent() {
        upgradeFailureBtn.setOnClickListener(this);
        upgradeFailureBtnNote.setOnClickListener(this);

        // Registered once per instance from onCreate, matched by the unregister in onDestroy.
        global.registerOnRouterUpgradeListener(this);

        //初始化一个进度条显示框
        dialog = new XProgressDialog(SettingRouterUpgradeActivity.this);
        //设置进度条对话框的显示内容
        dialog.setMessage(getResources().getString(R.string.global_loading));
        // Makes the loading dialog 100dp square, converted with the metrics of global's current
        // activity.
        dialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
        //设置进度条对话框能否被取消
        dialog.setCancelable(true);

        // When the dialog times out, a three-second toast is shown.
        dialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                if (isTimeOut) {
                    XToast.showToast(R.string.download_tfcard_error, 3000);
                }
            }
        });


    }

    //根据UpgradeStatus状态显示相应的提示界面
    private void refreshUI(final int status) {
        // Posted through global's current activity so it can be called from the worker thread;
        // each case leaves exactly one of the four panels visible, after any open loading dialog
        // is dismissed.
        global.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                switch (status) {
                    case UPGRADE_SUCCESS:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadFailureLayout.setVisibility(View.GONE);
                        routerSetupLayout.setVisibility(View.VISIBLE);
                        upgradeFailureLayout.setVisibility(View.GONE);
                        // Success reuses the installing panel with new texts and image, and hides
                        // its progress bar.
                        uploadingHeadText.setText(R.string.setting_congratulation);
                        uploadingBootText.setText(R.string.setting_upgrade_succeed);
                        routerImgIn.setImageResource(R.mipmap.setting_router_upgrade_ok);
                        installProgress.setVisibility(View.GONE);
                        break;
                    case UPGRADE_ERROR:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadFailureLayout.setVisibility(View.GONE);
                        routerSetupLayout.setVisibility(View.GONE);
                        upgradeFailureLayout.setVisibility(View.VISIBLE);
                        errorMessageText.setText(R.string.setting_upgrade_failured);
                        break;
                    case DOWNLOAD_FAILED:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadFailureLayout.setVisibility(View.VISIBLE);
                        routerSetupLayout.setVisibility(View.GONE);
                        upgradeFailureLayout.setVisibility(View.GONE);
                        errorMessageText.setText(R.string.setting_download_failured);
                        break;
                    case DOWNLOAD_ONGOING:
                        downloadingLayout.setVisibility(View.VISIBLE);
                        downloadFailureLayout.setVisibility(View.GONE);
                        routerSetupLayout.setVisibility(View.GONE);
                        upgradeFailureLayout.setVisibility(View.GONE);
                        break;
                    case UPGRADE_ONGOING:
                        downloadingLayout.setVisibility(View.GONE);
                        downloadFailureLayout.setVisibility(View.GONE);
                        routerSetupLayout.setVisibility(View.VISIBLE);
                        upgradeFailureLayout.setVisibility(View.GONE);
                        installProgress.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    public void downloadAnim(boolean flag) {
        // The cast requires routerDownloadImg's background to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) routerDownloadImg.getBackground();
        if (flag) {
            // AnimationDrawable.start() has no effect while the animation is running, so stopping
            // first makes the frames restart from the beginning.
            animationDrawable.stop();
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    public void installAnim(boolean flag) {
        if (flag) {
            // Clearing first drops animations from an earlier call before fresh ones are loaded
            // onto the two router images.
            routerImgIn.clearAnimation();
            routerImgOut.clearAnimation();

            final Animation operatingAnimOut = AnimationUtils.loadAnimation(this, R.anim.router_update_anim_out);
            routerImgOut.setAnimation(operatingAnimOut);

            final Animation operatingAnimIn = AnimationUtils.loadAnimation(this, R.anim.router_update_anim_in);
            routerImgIn.setAnimation(operatingAnimIn);

            // Swaps panels directly rather than through refreshUI, so callers must already be on
            // the UI thread.
            downloadingLayout.setVisibility(View.GONE);
            routerSetupLayout.setVisibility(View.VISIBLE);
            operatingAnimIn.reset();
            operatingAnimIn.start();

            operatingAnimOut.reset();
            operatingAnimOut.start();
        } else {
            routerImgIn.clearAnimation();
            routerImgOut.clearAnimation();
        }
    }

    /**
     * 监听路由器网关的升级状态通知，并执行相应的动作
     *
     * @param routerUpgradeResponse 路由器网关升级的状态信息
     */
    @Override
    public void onRouterUpgradeStatusChange(final RouterUpgradeResponse routerUpgradeResponse) {
        // The callback may come from another thread, so handling is posted to the UI thread;
        // installResult is checked first, and downloadResult decides only when the install result
        // matches none of the listed values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (routerUpgradeResponse != null) {
                    if (routerUpgradeResponse.getInstallResult().equals("UPGRADE_UNSTART")) {
                        // UPGRADE_UNSTART means the download phase, so the loading dialog opened
                        // by upgradInit is closed before download progress is shown.
                        dialog.dismiss();
                        routerDownloading(routerUpgradeResponse);
                    } else if (routerUpgradeResponse.getInstallResult().equals("UPGRADE_START")) {//表示路由器正在重启
                        routerUpdating(routerUpgradeResponse);
                    } else if (routerUpgradeResponse.getInstallResult().equals("UPGRADE_SUCCESS")) {
                        installAnim(false);
                        refreshUI(UPGRADE_SUCCESS);
                    } else if (routerUpgradeResponse.getInstallResult().equals("UPGRADE_CHECK_ERROR") || routerUpgradeResponse.getInstallResult().equals("UPGRADE_MD5_ERROR")) {
                        refreshUI(UPGRADE_ERROR);
                        // Records a statistics event for the failed install, passing the numeric
                        // arguments through unchanged.
                        UMengManager.setUMengSatisticsOtherEvent(getApplicationContext(), 80, 91);
                    } else if (routerUpgradeResponse.getDownloadResult().equals("DOWNLOAD_FAILED")) {
                        refreshUI(DOWNLOAD_FAILED);

                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both buttons lead to the same retry path.
        switch (v.getId()) {
            case R.id.upgradeFailureBtn:
                setRouterUpgradeTryAgain();
                break;
            case R.id.upgradeFailureBtnNote:
                setRouterUpgradeTryAgain();
                break;
        }
    }

    public void setRouterUpgradeTryAgain() {
        // A retry needs a network that is connected or connecting; otherwise a one-second toast is
        // shown.
        if (isNetworkConnected()) {
            // Storing NEEDUPGRADE in global before upgradInit means a later onResume also sees the
            // retry state, not the old failure.
            global.setRouterUpgradeStatus(RouterUpgradeStatus.NEEDUPGRADE);
            upgradInit(global.getRouterUpgradeStatus());
        } else {
            XToast.showToast(R.string.setting_no_network, 1000);
        }
    }

    /**
     * ubus 接口，用户获取路由器的固件版本号
     */
    private RouterUbusGetVersionResponse routerUbusGetVersion() {
        // Called from RouterUpgradeThread; it reads the current login device's IP at call time.
        RouterUbusGetVersionResponse routerUbusGetVersionResponse = UBusAPI.getRouterVersion(global.getCurLoginDevice().getIp());
        return routerUbusGetVersionResponse;
    }
    //////////////////////////////////////////////路由器升级start///////////////////////////////////////////////////

    /**
     * ubus 接口，用户启动路由器固件下载过程
     * @return RouterFwDownLoadResponse   Ubus返回结果
     */
    private RouterFwDownLoadResponse fwDownLoadResponse() {
        // Sends the fixed session id constant and the cached deviceIp; the caller treats a null or
        // unsuccessful result as a download failure.
        RouterFwDownLoadResponse responseM = UBusAPI.getRouterFwAutoDownLoad(ConnectionConstant.SESSIONID, deviceIp);
        return responseM;
    }

    /**
     * 用户调用此接口进行路由器固件版本的下载，通过接口返回值判断固件下载的情况
     * @param routerUpgradeResponse 路由器网关下载固件包的状态信息
     */
    public void routerDownloading(final RouterUpgradeResponse routerUpgradeResponse) {
        // The download panel is shown for every report, including ones the switch below turns into
        // a failure.
        refreshUI(DOWNLOAD_ONGOING);
        String numbs = routerUpgradeResponse.getDownloadProgressNumber();
        // The progress string must parse as an int, or parseInt throws NumberFormatException; for
        // example, "42" sets the bar to 42.
        int downloadProgress = Integer.parseInt(numbs);
        switch (routerUpgradeResponse.getDownloadResult()) {
            case "DOWNLOAD_ONGOING":
                routerDownloadProgress.setProgress(downloadProgress);
                break;
            case "DOWNLOAD_SUCCESS":
                // Success forces the bar to 100 whatever number was reported, and stops the
                // download animation.
                int progress = Integer.parseInt("100");
                routerDownloadProgress.setProgress(progress);
                downloadAnim(false);
                break;
            // Any other download result, including strings not listed here, shows the
            // download-failure panel.
            default:
                refreshUI(DOWNLOAD_FAILED);
                break;
        }
    }

    /**
     * 用户调用此接口查看路由器固件版本的升级安装情况
     * @param routerUpgradeResponse 路由器网关升级的状态信息
     */
    public void routerUpdating(final RouterUpgradeResponse routerUpgradeResponse) {
        // Each call restarts the one-second timer from initInstallProgress.
        refreshUI(UPGRADE_ONGOING);
        initInstallProgress();
        // refreshUI posts run in order, so an error posted here replaces the installing panel
        // posted just above; any other install value leaves the installing panel showing.
        switch (routerUpgradeResponse.getInstallResult()) {
            case "UPGRADE_START":
                installAnim(true);
                break;
            case "UPGRADE_MD5_ERROR":
                refreshUI(UPGRADE_ERROR);
                break;
            case "UPGRADE_CHECK_ERROR":
                refreshUI(UPGRADE_ERROR);
                break;
        }
    }
    //////////////////////////////////////////////路由器升级end///////////////////////////////////////////////////

    /**
     * 路由器初始化不同升级阶段天启不同的升级显示界面
     * @param routerUpgradeStatus 路由器网关的升级状态，根据此状态变量选择不同的升级显示界面
     */
    public void upgradInit(RouterUpgradeStatus routerUpgradeStatus) {
        if (routerUpgradeStatus != null) {
            // Hides all four panels and starts the download animation; the loading dialog and
            // worker start only if no worker is running, so repeated resumes do not send duplicate
            // download requests.
            if (routerUpgradeStatus == RouterUpgradeStatus.NEEDUPGRADE) {
                downloadingLayout.setVisibility(View.GONE);
                downloadFailureLayout.setVisibility(View.GONE);
                routerSetupLayout.setVisibility(View.GONE);
                upgradeFailureLayout.setVisibility(View.GONE);
                downloadAnim(true);
                if (routerUpgradeThread == null || !routerUpgradeThread.isAlive()) {
                    dialog.show();
                    routerUpgradeThread = new RouterUpgradeThread();
                    routerUpgradeThread.start();

                }
            } else if (routerUpgradeStatus == RouterUpgradeStatus.DOWNLOADING) {
                refreshUI(DOWNLOAD_ONGOING);
                downloadAnim(true);
            } else if (routerUpgradeStatus == RouterUpgradeStatus.UPGRADEING) {
                refreshUI(UPGRADE_ONGOING);
                initInstallProgress();
                installAnim(true);
            } else if (routerUpgradeStatus == RouterUpgradeStatus.NEEDUPGRADEACTION) {
                refreshUI(UPGRADE_ONGOING);
                initInstallProgress();
                installAnim(true);
                if (routerInstallThread == null || !routerInstallThread.isAlive()) {
                    routerInstallThread = new InstallThread();
                    routerInstallThread.start();
                }
            } else if (routerUpgradeStatus == RouterUpgradeStatus.UPGRADECOMPLETE) {
                // Completion stops the install animations before the success panel is shown.
                installAnim(false);
                refreshUI(UPGRADE_SUCCESS);
            } else if (routerUpgradeStatus == RouterUpgradeStatus.DOWNLOADFAILURE) {
                refreshUI(DOWNLOAD_FAILED);
            } else if (routerUpgradeStatus == RouterUpgradeStatus.UPGRADEFAILURE) {
                refreshUI(UPGRADE_ERROR);
            }
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return ni != null && ni.isConnectedOrConnecting();
    }


    public void initInstallProgress() {
        // 300 steps at one per second means the bar spans 300 seconds.
        installProgress.setMax(300);
        int cProgress = 0;
        // An upgrade time of 0 means no start time is recorded, so the bar starts empty.
        if (global.getRouterUpgradeTime() != 0) {
            // Example: a start 120000 ms ago gives cValue 120, so the bar resumes at 120 of 300;
            // at 300 seconds or more it starts again from 0.
            long cValue = (System.currentTimeMillis() - global.getRouterUpgradeTime()) / 1000;
            if (cValue > 299) {
                cProgress = 0;
            } else {
                cProgress = Integer.parseInt(String.valueOf(cValue));
            }
        }
        installProgress.setProgress(cProgress);
        // Only one timer runs at a time; it is cancelled when the activity is destroyed.
        if (installTimer != null) {
            installTimer.cancel();
        }
        installTimer = new Timer();
        // First tick after one second, then every second; each tick is posted to the UI thread
        // because a TimerTask runs on the Timer's own thread.
        installTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int value = installProgress.getProgress() + 1;
                        // Capped at 299, so the bar never fills; only the success panel hides it.
                        if (value >= 299) {
                            value = 299;
                        }
                        installProgress.setProgress(value);
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 路由器升级启动子线程，进入子线程进行路由器网关固件版本的下载
     */
    public class RouterUpgradeThread extends Thread {
        @Override
        public void run() {
            try {
                RouterUbusGetVersionResponse routerUbusGetVersionResponse = routerUbusGetVersion();
                // The download is requested when the version query returns null or succeeds; an
                // unsuccessful version response goes straight to download failure.
                if (routerUbusGetVersionResponse == null || routerUbusGetVersionResponse.isSuccess()) {
                    final RouterFwDownLoadResponse result = fwDownLoadResponse();

                    if (result != null && result.isSuccess()) {
                        // A null status is logged with the error message if present and shown as a
                        // download failure on the UI thread.
                        if (result.getStatus() == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(result.getErrorMsg())) {
                                        XLog.d("Ubus接口返回的状态为：" + result.getErrorMsg());
                                    } else {
                                        XLog.d("Ubus接口返回的状态为：" + result.getStatus());
                                    }
                                    refreshUI(DOWNLOAD_FAILED);
                                }
                            });
                        }
                        switch (result.getStatus()) {
                            // Only this status starts RouterUpdateService, with action "1".
                            case UPGRADE_SUCCESS:
                                //点击启动下载服务，开始下载安装包
                                Intent intent = new Intent(SettingRouterUpgradeActivity.this, RouterUpdateService.class);
                                intent.setAction("1");
                                startService(intent);
                                break;
                            // These three statuses, VERSION_LATEST included, show the
                            // upgrade-error panel.
                            case VERSION_ERROR:
                            case VERSION_LATEST:
                            case FWD_ERROR:
                                XLog.d("Ubus接口返回的状态为：" + result.getStatus());
                                refreshUI(UPGRADE_ERROR);
                                break;
                            // Any other status leaves the panels and any open loading dialog as
                            // they are.
                            default:
                                break;
                        }
                    } else {
                        refreshUI(DOWNLOAD_FAILED);
                    }
                } else {
                    refreshUI(DOWNLOAD_FAILED);
                }
            } catch (Exception e) {
                // Exceptions are only logged and no panel changes, so the loading dialog stays
                // until a later refresh dismisses it or the user cancels it.
                XLog.d("下载固件发生异常:" + e.getMessage());
            }
        }
    }

    /**
     * Only starts RouterUpdateService with action "2" off the UI thread; on screen, install
     * progress comes from status callbacks and the timer.
     */
    public class InstallThread extends Thread {
        @Override
        public void run() {
            //启动升级服务，开始安装固件
            Intent intent = new Intent(SettingRouterUpgradeActivity.this, RouterUpdateService.class);
            intent.setAction("2");
            startService(intent);
        }
    }
}
