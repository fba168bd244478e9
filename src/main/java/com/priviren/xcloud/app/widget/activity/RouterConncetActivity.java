/*
 * Lists devices the user can connect to and connects to the one tapped. onCreate fills the list
 * from the login result kept in global, or fetches it with refreshDevices when that result is
 * empty. A refresh runs DeviceService on a ThreadManager worker, posts the result back with
 * runOnUiThread and stores it in global. A device that is not a downloader is connected on a
 * worker through DeviceManager, by the LAN or the WAN path. A downloader is handed to
 * BindDownloaderPresenter, which reports back through the IBindView methods, and each of those
 * moves its UI work onto the main thread.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DeviceManager;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.presenter.downloader.BindDownloaderPresenter;
import com.priviren.xcloud.app.presenter.interfaces.IBindView;
import com.priviren.xcloud.app.widget.adapter.RouterConnectDeviceAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.services.DeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择路由器：登录成功但未自动连上设备时、或路由器重启/恢复出厂后进入。
 * Lists the user's online devices (the login result, refreshed on demand); tapping "connect" on a
 * row connects to it and opens MainActivity. A downloader box goes through BindDownloaderPresenter (bind check,
 * bind, connect) first.
 */
public class RouterConncetActivity extends BaseActivity implements IBindView {

    private RecyclerView routerDeviceList;
    private View noDataLayout;
    private RouterConnectDeviceAdapter adapter;
    /**
     * The adapter is built with this list, and showDevices refills it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    private XProgressDialog progressDialog;
    /**
     * True while a refresh or a direct connect runs on a worker. Both entry points return early
     * while it is set, so a second tap is dropped rather than queued.
     */
    private boolean isWorking = false;
    private BindDownloaderPresenter bindPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_conncet);
        if (getIntent().getBooleanExtra("isClearActivity", false)) {
            // 只保留本页面
            activityManager.exitAllActivity(this);
        }
        initView();

        List<Device> loginList = global.getLoginResultList();
        // A null or empty login result triggers a network fetch, while a non-empty one is shown
        // without any request.
        if (loginList != null && !loginList.isEmpty()) {
            showDevices(loginList);
        } else {
            refreshDevices();
        }
    }

    private void initView() {
        setToolbarTitle(R.string.router_conncet_title);
        setToolbarRightTxt(R.string.router_conncet_refresh);
        setToolbarLeftTvTxt(R.string.switch_account);
        showLeftAndRightTv();
        setToolbarRightTxtEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDevices();
            }
        });
        setToolbarLeftTvEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LenovoManager.getInstance().loginOut(RouterConncetActivity.this);
            }
        });

        routerDeviceList = (RecyclerView) findViewById(R.id.routerDeviceList);
        noDataLayout = findViewById(R.id.noDataLayout);
        routerDeviceList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RouterConnectDeviceAdapter(this, deviceList);
        adapter.setConncectClickListener(new RouterConnectDeviceAdapter.ConncectClickListener() {
            @Override
            public void onClick(Device device) {
                connectDevice(device);
            }
        });
        routerDeviceList.setAdapter(adapter);

        findViewById(R.id.findNewDeviceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouterConncetActivity.this, RouterScanActivity.class);
                // The scan screen is opened with SHOW_SWICTH_ACCOUNT=true, the same as in
                // gotoActivity.
                intent.putExtra(RouterScanActivity.SHOW_SWICTH_ACCOUNT, true);
                startActivity(intent);
            }
        });
    }

    private void showDevices(List<Device> list) {
        // The list is cleared first, so a null argument (no user, or a failed fetch) shows the
        // no-data layout instead of old devices.
        deviceList.clear();
        if (list != null) {
            deviceList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Only one of the no-data layout and the RecyclerView is ever visible.
        boolean empty = deviceList.isEmpty();
        noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        routerDeviceList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 重新获取在线设备列表
     */
    private void refreshDevices() {
        final User user = global.getUser();
        // With no user there is nothing to query, so the list is emptied and isWorking is left
        // untouched.
        if (user == null) {
            XToast.showToast(R.string.router_no_user, Toast.LENGTH_SHORT);
            showDevices(null);
            return;
        }
        if (isWorking) {
            return;
        }
        isWorking = true;
        showProgress(getString(R.string.router_device_refreshing));
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread. A null return is treated below as a network
                // failure, while an empty list is a valid result that shows the no-data layout.
                final List<Device> list = DeviceService.getInstance().getOnlineDeviceListByUser(
                        getApplicationContext(), user, DeviceService.deviceFilterForDragon);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isWorking is cleared on the UI thread, the same thread that checks and
                        // sets it.
                        isWorking = false;
                        closeProgress();
                        if (list == null) {
                            XToast.showToast(R.string.router_get_online_device_not_network, Toast.LENGTH_SHORT);
                            showDevices(null);
                        } else {
                            // Keeping the fresh list in global means a later onCreate of this
                            // screen shows it without fetching.
                            global.setLoginResultList(list);
                            showDevices(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 连接选中的设备，成功后进入主界面
     */
    private void connectDevice(final Device device) {
        final User user = global.getUser();
        if (user == null) {
            XToast.showToast(R.string.router_no_user, Toast.LENGTH_SHORT);
            return;
        }
        if (isWorking) {
            return;
        }
        // Downloaders bypass isWorking and this method's own progress dialog. The presenter drives
        // its loading through showBindLoading and showConnDevLoading instead.
        if (device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
            // The presenter is created on the first downloader tap and reused for later ones.
            if (bindPresenter == null) {
                bindPresenter = new BindDownloaderPresenter(this);
            }
            bindPresenter.bindDownloader(getApplicationContext(), user.getUserId(), user.getUserName(),
                    user.getPassword(), device);
            return;
        }
        isWorking = true;
        showProgress(getString(R.string.global_connecting));
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                DeviceManager deviceManager = DeviceManager.getInstance();
                final boolean connected;
                // LAN devices connect locally, and the rest take the WAN path. Non-downloader
                // paths pass the account's user id and password.
                if (device.isLanDevice()) {
                    if (device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
                        connected = deviceManager.connectLanXzbDevice(getApplicationContext(), device);
                    } else {
                        connected = deviceManager.connectLanDevice(getApplicationContext(), device,
                                user.getUserId(), user.getPassword());
                    }
                } else {
                    connected = deviceManager.connectWanDevice(getApplicationContext(), device,
                            user.getUserId(), user.getPassword());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isWorking = false;
                        closeProgress();
                        if (connected) {
                            // goMain runs on the UI thread with the user captured when the tap was
                            // handled.
                            goMain(user);
                        } else {
                            XToast.showToast(R.string.router_device_switch_fail, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    private void goMain(User user) {
        // The user is marked online and logged in before MainActivity starts. isClearActivity=true
        // goes to MainActivity, and finish() ends this screen.
        user.setOnline(true);
        global.setIsLogin(true);
        XToast.showToast(R.string.router_connect_successed, Toast.LENGTH_SHORT);
        Intent intent = new Intent(RouterConncetActivity.this, MainActivity.class);
        intent.putExtra("isClearActivity", true);
        startActivity(intent);
        finish();
    }

    // ---- IBindView: the presenter calls these from worker threads ----

    private void toast(final int resId) {
        // Only the string resource id crosses threads; the Toast itself is shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                XToast.showToast(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    private void progress(final int resId) {
        runOnUiThread(new Runnable() {
            public void run() {
                showProgress(getString(resId));
            }
        });
    }

    private void noProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                closeProgress();
            }
        });
    }

    /**
     * Bind and connect loading both go through showProgress, so moving from one stage to the next
     * replaces the dialog instead of stacking a second one.
     */
    @Override public void showBindLoading() { progress(R.string.download_bindding); }
    @Override public void closeBindLoading() { noProgress(); }
    @Override public void showConnDevLoading() { progress(R.string.global_connecting); }
    @Override public void closeConnDevLoading() { noProgress(); }

    @Override
    public void gotoActivity(final int activity) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Any value other than GOTO_MAINACTIVITY opens the scan screen, and this activity
                // stays in the stack underneath it.
                if (activity == BindDownloaderPresenter.GOTO_MAINACTIVITY) {
                    goMain(global.getUser());
                } else {
                    // the box is not among the account's online devices: the scan screen finds and binds devices
                    Intent intent = new Intent(RouterConncetActivity.this, RouterScanActivity.class);
                    intent.putExtra(RouterScanActivity.SHOW_SWICTH_ACCOUNT, true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The error code is not used: every bind failure shows the same message, and so do
     * printExceptionMessage and unknowError.
     */
    @Override public void bindFaild(int errCode) { toast(R.string.router_bind_fail); }
    @Override public void devBinded() { toast(R.string.router_scan_device_bound); }

    @Override
    public void connDevSuccess(String devName) {
        runOnUiThread(new Runnable() {
            public void run() {
                // This ends the same way as a direct connect, but it uses the user read from
                // global at this moment.
                goMain(global.getUser());
            }
        });
    }

    @Override public void showRetryConnDev() { toast(R.string.router_scan_connect_fail); }
    @Override public void networkError() { toast(R.string.global_network_error_tip); }

    @Override
    public void xcloudCallFaild(final String errMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The server's text is shown as given, unlike the other callbacks, which use fixed
                // string resources.
                XToast.showToast(errMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override public void printExceptionMessage(String errMsg) { toast(R.string.router_bind_fail); }
    @Override public void unknowError(String errMsg) { toast(R.string.router_bind_fail); }

    private void showProgress(String message) {
        // Any open dialog is dismissed first, so at most one exists. The new one cannot be
        // cancelled by the user.
        closeProgress();
        progressDialog = new XProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setTimeout(60);
        progressDialog.show();
    }

    private void closeProgress() {
        // This can be called when nothing is showing, and the field is set to null either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        // An open dialog is dismissed before the activity is destroyed.
        closeProgress();
        super.onDestroy();
    }
}
