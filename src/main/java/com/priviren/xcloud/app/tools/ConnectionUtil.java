/*
 * Keeps the app connected to a user's device in two ways: an instance-level background loop that
 * either reconnects automatically or switches to a chosen device, and static helpers that run a
 * one-shot reconnect behind dialogs. connectOperation starts one worker thread that loops while
 * isConn is true. The worker waits out periods with no network, finds the device and connects over
 * LAN or WAN through DeviceManager. stopReconnThread clears that flag, interrupts the worker and
 * joins it. A switch outcome is reported once through swichResultListener. reConnectHint,
 * reConnectWithProgressDialog and reConnect share static dialog, thread and result fields, which
 * are touched from both the UI thread and worker threads.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DeviceManager;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.services.DeviceService;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;

import java.util.Iterator;
import java.util.List;

public class ConnectionUtil {
    /**
     * Created eagerly, so getInstance returns this object unless the field is cleared.
     */
    private static ConnectionUtil connectionUtil = new ConnectionUtil();

    private static Global global = Global.getInstance();
    private static DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * Outcome of the latest reConnect call; each call resets it to FAILED_OTHER and may raise it
     * to SUCCESS_AND_CONNECTED or FAILED_NO_DEVICE.
     */
    private static UserCode.LoginResult reconnectResult = UserCode.LoginResult.FAILED_OTHER;
    /**
     * UUID of the device whose last reConnect attempt did not succeed, or empty for none; a repeat
     * request for this key takes the rescan path in reConnect.
     */
    private static String preReconnectFailedDeviceKey = "";

    /**
     * Thread running reConnect for reConnectWithProgressDialog; while it is alive, further
     * requests to that method do nothing.
     */
    private static Thread reConnectThread;

    /**
     * Worker started by connectOperation; a new one is only created when no earlier one is alive.
     */
    private Thread connThread = null;
    /**
     * Loop flag of the worker; volatile so a false written by stopReconnThread, or by the worker
     * on success, is seen at the next loop check.
     */
    private volatile boolean isConn = true;

    /**
     * True while a requested switch is pending; it is set on the caller's thread and cleared on
     * the worker, and while it is true, non-switch requests are ignored.
     */
    private volatile boolean isSwichDevice = false;
    /**
     * Receives the single result of the pending switch and is dropped right after it is called.
     */
    private swichResultListener onSwichResultListener;

    /**
     * Latest device passed to connectOperation; the worker compares its current device against it
     * to notice a newer switch target set while it runs.
     */
    private Device connDevice;

    public boolean isSwichDevice() {
        return isSwichDevice;
    }

    public static ConnectionUtil getInstance() {
        if (connectionUtil == null) {
            connectionUtil = new ConnectionUtil();
        }
        return connectionUtil;
    }

    /**
     * Blocks the caller until the worker ends: clearing isConn stops the loop after its current
     * pass, interrupt cuts short a sleep, and join waits; with no live worker nothing happens.
     */
    public void stopReconnThread() {
        if (connThread != null && connThread.isAlive()) {
            long startTime = System.currentTimeMillis();
            isConn = false;
            try {
                connThread.interrupt();
                connThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long endTime = System.currentTimeMillis();
            XLog.d("停止重连设备线程" + Thread.currentThread().getName() + ";耗时" + (endTime - startTime) + " 毫秒");
        }
    }

    /**
     * 连接设备
     *
     * @param context             Context
     * @param mdevice             准备连接的设备
     * @param isSwich             是否切换设备
     * @param swichResultListener 切换设备结果回调接口
     */
    public void connectOperation(final Context context, final Device mdevice, boolean isSwich, swichResultListener swichResultListener) {
        // A null context or device starts nothing, and the listener passed in is never called.
        if (context == null || mdevice == null) return;
        // A plain reconnect must not override a switch in progress, while a switch request always
        // replaces the pending one and its listener.
        if (!isSwich && isSwichDevice) return;
        isSwichDevice = isSwich;
        onSwichResultListener = swichResultListener;
        if (isSwichDevice) {
            XLog.d("连接设备:开始切换设备");
            // A switch with no network fails at once on the caller's thread; connDevice is left
            // unchanged and no thread starts.
            if (NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.NONE) {
                setSwichDeviceResult(false);
                return;
            }
        }
        // Set before the alive check, so a worker that is already running picks up the new target
        // through connDevice even though no new thread starts.
        connDevice = mdevice;
        // With a worker alive, only connDevice, the switch flag and the listener change, and the
        // running loop reads them on its next pass.
        if (connThread != null && connThread.isAlive()) {
            XLog.d("DDDDD", "连接设备:线程已经开启直接返回，不做操作");
        } else {
            // Set before the thread starts, so a stop that comes before its first pass still ends it.
            isConn = true;
            connThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime, endTime;
                    // Working copy of the target; it is replaced by the scanned entry, by a newer
                    // switch target, or by the last login device after a failed switch.
                    Device conningDevice = mdevice;
                    // Credentials are read once when the thread starts, so a later change of user
                    // is not seen by this worker.
                    final String xc_uid = global.getUser().getUserId();
                    final String password = global.getUser().getPassword();
                    String userName = global.getUser().getUserName();
                    while (isConn) {
                        // With no network each pass sleeps 2 seconds; an interrupt is only
                        // printed, and the loop then rechecks isConn.
                        if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            boolean connResult = false;
                            // Reconnect mode connects only the list entry with the same UUID; if
                            // the device is not listed, connResult stays false and the loop
                            // retries after a 1 second wait.
                            if (!isSwichDevice) {
                                startTime = System.currentTimeMillis();
                                // Blocking scan filtered by DeviceService.deviceFilterForDragon;
                                // the time it takes is logged in milliseconds.
                                List<Device> deviceList = deviceManager.getOnlineDeviceListByUser(context, xc_uid, userName, password, DeviceService.deviceFilterForDragon, true);
                                endTime = System.currentTimeMillis();
                                XLog.d("自动重连:扫描时间" + (endTime - startTime) + " 毫秒");
                                for (Device device : deviceList) {
                                    if (conningDevice.getUUID().equals(device.getUUID())) {
                                        // The scanned entry replaces the working copy, so the LAN
                                        // flag and device type used below are current.
                                        conningDevice = device;
                                        if (conningDevice.isLanDevice()) {
                                            startTime = System.currentTimeMillis();
                                            // LAN downloader devices connect without user id and
                                            // password, while other LAN devices and all WAN
                                            // devices pass them.
                                            if (conningDevice.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
                                                connResult = deviceManager.connectLanXzbDevice(context, conningDevice);
                                            } else {
                                                connResult = deviceManager.connectLanDevice(context, conningDevice, xc_uid, password);
                                            }
                                            endTime = System.currentTimeMillis();
                                            XLog.d("自动重连:内网方式连接" + conningDevice.getName() + ";耗时" + (endTime - startTime) + " 毫秒");
                                        } else {
                                            startTime = System.currentTimeMillis();
                                            connResult = deviceManager.connectWanDevice(context, conningDevice, xc_uid, password);
                                            endTime = System.currentTimeMillis();
                                            XLog.d("自动重连:外网方式连接" + conningDevice.getName() + ";耗时" + (endTime - startTime) + " 毫秒");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // Switch mode connects the given device directly, with no scan,
                                // using the same LAN/WAN and device-type choice.
                                if (conningDevice.isLanDevice()) {
                                    startTime = System.currentTimeMillis();
                                    if (conningDevice.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
                                        connResult = deviceManager.connectLanXzbDevice(context, conningDevice);
                                    } else {
                                        connResult = deviceManager.connectLanDevice(context, conningDevice, xc_uid, password);
                                    }
                                    endTime = System.currentTimeMillis();
                                    XLog.d("切换设备:内网方式连接" + conningDevice.getName() + ";耗时" + (endTime - startTime) + " 毫秒");
                                } else {
                                    startTime = System.currentTimeMillis();
                                    connResult = deviceManager.connectWanDevice(context, conningDevice, xc_uid, password);
                                    endTime = System.currentTimeMillis();
                                    XLog.d("切换设备:外网方式连接" + conningDevice.getName() + ";耗时" + (endTime - startTime) + " 毫秒");
                                }
                            }
                            // Read again after the connect, since a new switch request may have
                            // set it while the connect was running.
                            if (isSwichDevice) {
                                // A result is reported only when the device just tried is still
                                // the requested target; otherwise the loop moves to the newer
                                // target without reporting. On failure the worker falls back to
                                // the last login device. setSwichDeviceResult then clears the
                                // switch flag, so later passes keep reconnecting that device in
                                // reconnect mode. For example, a switch from A to B that fails
                                // reports false, and the worker then keeps retrying A.
                                if (conningDevice.getUUID().equals(connDevice.getUUID())) {
                                    if (connResult) {
                                        isConn = false;
                                    } else {
                                        conningDevice = deviceManager.getLastLoginDevice(context, global.getUser().getUserId());
                                    }
                                    setSwichDeviceResult(connResult);
                                } else {
                                    conningDevice = connDevice;
                                }
                            } else {
                                // Success ends the loop and, if a user is logged in and an
                                // activity is current, shows a toast on that activity's UI thread;
                                // failure waits 1 second before the next scan.
                                if (connResult) {
                                    isConn = false;
                                    if (global.isLogin() && global.getCurActivity() != null) {
                                        global.getCurActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                XToast.showToast(R.string.connection_reconnect_success, Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                } else {
                                    try {
                                        // An interrupt here is swallowed, so the loop goes on for
                                        // as long as isConn stays true.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {

                                    }
                                }
                            }
                        }

                    }
                }
            });
            connThread.start();
        }
    }

    /**
     * Delivers a switch outcome at most once: it drops the listener and clears the switch flag
     * after the call, so later worker passes run as plain reconnects.
     */
    private void setSwichDeviceResult(boolean isSuccess) {
        if (onSwichResultListener != null) {
            onSwichResultListener.setResult(isSuccess);
        }
        onSwichResultListener = null;
        isSwichDevice = false;
    }


    /**
     * 切换设备回调结果接口
     */
    public interface swichResultListener {
        /**
         * Called with the switch outcome, on the worker thread, or on the caller's thread when the
         * no-network check fails.
         */
        public void setResult(boolean isSuccess);
    }

    /**
     * Shared confirm dialog for a failed reconnect; it is nulled on dismiss so a later hint can
     * build a new one.
     */
    private static XAlertDialog reconnectDialogExp;
    /**
     * Progress dialog shown while reConnectThread runs; it is nulled when dismissed.
     */
    private static XProgressDialog reconnectProgressDialog;

    /**
     * Does nothing without a current activity; on that activity's UI thread it dismisses the
     * confirm dialog and ignores any exception from dismiss.
     */
    public static void closeReconnectDialog() {
        final Activity curActivity = global.getCurActivity();
        if (curActivity != null) {
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (reconnectDialogExp != null && reconnectDialogExp.isShowing()) {
                            reconnectDialogExp.dismiss();
                            reconnectDialogExp = null;
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Shows hintTip in a non-cancelable dialog on the current activity, where OK starts
     * reConnectWithProgressDialog for reConnectDevice and Cancel only closes it. If a dialog is
     * already showing, the new message is dropped, so only one hint is shown at a time.
     */
    public static void reConnectHint(final String hintTip, final Device reConnectDevice) {
        final Activity curActivity = global.getCurActivity();
        if (curActivity != null) {
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reconnectDialogExp == null || !reconnectDialogExp.isShowing()) {
                        reconnectDialogExp = new XAlertDialog.Builder(curActivity).setMessage(hintTip).setNegativeButton(
                                R.string.global_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reConnectWithProgressDialog(reConnectDevice, curActivity.getString(R.string.global_connecting));
                            }
                        }).create();
                        reconnectDialogExp.setCancelable(false);
                        reconnectDialogExp.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                reconnectDialogExp = null;
                            }
                        });
                        // Nulling the field on dismiss makes the isShowing check above build a
                        // fresh dialog next time.
                        reconnectDialogExp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                reconnectDialogExp = null;
                            }
                        });
                        // A finishing activity is not used to show the dialog, so the field is
                        // cleared instead of keeping an unshown dialog.
                        if (curActivity != null && !curActivity.isFinishing())
                            reconnectDialogExp.show();
                        else
                            reconnectDialogExp = null;
                    }
                }
            });
        }
    }

    /**
     * On the UI thread, and only when no reconnect thread is alive, this closes the confirm
     * dialog, shows a cancelable progress dialog with tip or the default connecting text, and
     * starts reConnect on a new thread. Success shows a toast, and any other result reopens
     * reConnectHint with the failure text, so the user can retry until they cancel.
     */
    public static void reConnectWithProgressDialog(final Device reConnectDevice, final String tip) {
        final Activity curActivity = global.getCurActivity();
        if (curActivity != null) {
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reConnectThread == null || !reConnectThread.isAlive()) {
                        if (reconnectDialogExp != null && reconnectDialogExp.isShowing()) {
                            reconnectDialogExp.dismiss();
                        }
                        String message = TextUtils.isEmpty(tip) ? curActivity.getString(R.string.global_connecting) : tip;
                        reconnectProgressDialog = new XProgressDialog(curActivity);
                        reconnectProgressDialog.setCancelable(true);
                        reconnectProgressDialog.setMessage(message);
                        reconnectProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                reconnectProgressDialog = null;
                            }
                        });
                        reconnectProgressDialog.setTimeout(60);
                        reconnectProgressDialog.show();
                        reConnectThread = new Thread() {

                            @Override
                            public void run() {
                                // Runs off the UI thread because reConnect blocks on scans and
                                // connections; the user is read from Global at this point.
                                final UserCode.LoginResult result = reConnect(curActivity, reConnectDevice, global.getUser());
                                curActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The user may already have cancelled the progress dialog,
                                        // hence the null and showing check.
                                        if (reconnectProgressDialog != null && reconnectProgressDialog.isShowing()) {
                                            reconnectProgressDialog.dismiss();
                                            reconnectProgressDialog = null;
                                        }
                                        if (result == UserCode.LoginResult.SUCCESS_AND_CONNECTED) {
                                            XToast.showToast(R.string.connection_reconnect_success, Toast.LENGTH_SHORT);
                                        } else {
                                            reConnectHint(curActivity.getString(R.string.connection_reconnect_failed), reConnectDevice);
                                        }
                                    }
                                });
                            }
                        };
                        reConnectThread.start();
                    }
                }
            });
        }
    }

    /**
     * 断线重连
     *
     * @return LoginResult
     */
    public static UserCode.LoginResult reConnect(final Context context, final Device reConnectDevice, final User user) {
        // Resetting the shared result first means that a null device, an empty UUID or, on the
        // rescan path, missing credentials all return FAILED_OTHER; the user must be non-null once
        // a device is given.
        reconnectResult = UserCode.LoginResult.FAILED_OTHER;
        if (reConnectDevice != null) {
            String connectDeviceKey = reConnectDevice.getUUID();
            String xc_uid = user.getUserId();
            String password = user.getPassword();
            String userName = user.getUserName();
            if (!TextUtils.isEmpty(connectDeviceKey)) {
                // A key that differs from the last failed one is connected directly. When the same
                // key comes back, the online list is rescanned first.
                if (TextUtils.isEmpty(preReconnectFailedDeviceKey) || !connectDeviceKey.equals(preReconnectFailedDeviceKey)) {
                    boolean connResult = false;
                    if (!reConnectDevice.isLanDevice()) {
                        // Even a device marked WAN is looked up on the LAN first, and if it is
                        // found there, the LAN entry is connected over LAN.
                        List<Device> lanDeviceList = deviceManager.getLanOnlineDevice(context, xc_uid, password, true);
                        boolean isLan = false;
                        for (Device lDevice : lanDeviceList) {
                            if (lDevice.getUUID().equals(reConnectDevice.getUUID())) {
                                isLan = true;
                                connResult = connectOperation(true, context, lDevice, xc_uid, password);
                                break;
                            }
                        }
                        if (!isLan) {
                            connResult = connectOperation(false, context, reConnectDevice, xc_uid, password);
                        }
                    } else {
                        connResult = connectOperation(true, context, reConnectDevice, xc_uid, password);
                    }
                    // The key is stored before the outcome is checked, so a failure leaves it set.
                    // For example, device X fails once and the next call for X rescans.
                    preReconnectFailedDeviceKey = connectDeviceKey;
                    if (connResult) {
                        preReconnectFailedDeviceKey = "";
                        reconnectResult = UserCode.LoginResult.SUCCESS_AND_CONNECTED;
                    }
                } else {
                    // The rescan needs both user id and password. A failure here leaves the key
                    // set, so each further call for this device rescans too; an unlisted device
                    // gives FAILED_NO_DEVICE.
                    if (!TextUtils.isEmpty(xc_uid) && !TextUtils.isEmpty(password)) {
                        List<Device> deviceList = deviceManager.getOnlineDeviceListByUser(context, xc_uid, userName, password, DeviceService.deviceFilterForDragon, true);
                        Device defaultDevice = null;
                        for (Device device : deviceList) {
                            if (connectDeviceKey.equals(device.getUUID())) {
                                defaultDevice = device;
                                break;
                            }
                        }
                        if (defaultDevice != null) {
                            boolean connResult = false;
                            if (defaultDevice.isLanDevice()) {
                                connResult = connectOperation(true, context, defaultDevice, xc_uid, password);
                            } else {
                                connResult = connectOperation(false, context, defaultDevice, xc_uid, password);
                            }
                            if (connResult)
                                reconnectResult = UserCode.LoginResult.SUCCESS_AND_CONNECTED;
                        } else {
                            reconnectResult = UserCode.LoginResult.FAILED_NO_DEVICE;
                        }
                    }
                }

                // On success from either path, the key is cleared and any showing confirm dialog
                // is dismissed.
                if (reconnectResult == UserCode.LoginResult.SUCCESS_AND_CONNECTED) {
                    preReconnectFailedDeviceKey = "";
                    if (reconnectDialogExp != null && reconnectDialogExp.isShowing())
                        reconnectDialogExp.dismiss();
                }
                return reconnectResult;
            }
        }
        return reconnectResult;
    }

    /**
     * Tries nothing and returns false unless there is a current activity and no device is
     * currently logged in. LAN connects here always use connectLanDevice with credentials,
     * whatever the device type. On success the user is marked online and a toast is shown on the
     * UI thread.
     */
    private static boolean connectOperation(boolean isLan, Context context, Device device, String xc_uid, String password) {
        boolean connResult = false;
        final Activity curActivity = global.getCurActivity();
        if (curActivity != null && global.getCurLoginDevice() == null) {
            if (isLan) {
                connResult = DeviceManager.getInstance().connectLanDevice(context, device, xc_uid, password);
            } else {
                connResult = DeviceManager.getInstance().connectWanDevice(context, device, xc_uid, password);
            }
            if (connResult) {
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Global.getInstance().getUser() != null) {
                            Global.getInstance().getUser().setOnline(true);
                        }
                        XToast.showToast(R.string.connection_reconnect_success, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
        return connResult;
    }
}
