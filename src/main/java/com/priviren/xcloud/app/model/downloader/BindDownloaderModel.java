/*
 * Runs downloader binding, bind-status checks and device connection as tasks handed to
 * ThreadManager, and reports each outcome through a PresenterCallback. Bind and CheckBindInfo each
 * wrap a single XCloudAPI call. connDev first finds the device in the user's online list, then
 * passes the matching entry to excuteConnDev. excuteConnDev connects over LAN or WAN and, on
 * success, saves the device and makes it the current login device. The isRetryConnDev flag is
 * shared by every connDev call on one instance and decides whether a failed connection is reported
 * at once or retried.
 */
package com.priviren.xcloud.app.model.downloader;

import android.content.Context;
import android.os.SystemClock;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.DeviceManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.model.interfaces.IBindDownloader;
import com.priviren.xcloud.app.model.interfaces.PresenterCallback;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.datebases.DeviceHelper;
import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.xcloud.CheckBindInfoResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.lidroid.xutils.exception.DbException;

import java.util.Iterator;
import java.util.List;

public class BindDownloaderModel implements IBindDownloader {

    /**
     * Failure codes sent to Bind's callback. CALL_EXCEPTION is used by every method for null
     * responses and thrown exceptions.
     */
    public static final int BIND_DEV_FAILD = 0;
    public static final int BIND_DEV_FAILED_AND_NETWORK_ERROR = 1;


    /**
     * Codes for connDev: CONN_SUCCESS goes through onSuccess and the others through onFailed. The
     * values overlap with the bind codes, so a code's meaning depends on which method sent it.
     */
    public static final int CONN_SUCCESS = 0;
    public static final int DEVICE_OFF_LINE = 1;
    public static final int DEV_ONLIEN_AND_CONN_FAILED = 2;
    public static final int CALL_EXCEPTION = -1;


    /**
     * False by default, so each connDev makes one connection attempt. When set true, a failed
     * attempt waits 200 ms and tries again.
     */
    private boolean isRetryConnDev = false;

    @Override
    public void Bind(final String userId, final String devId, final PresenterCallback<Void> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    BaseModel response = XCloudAPI.Bind(userId, devId);
                    if (response != null) {
                        if (response.getBasicResponseHeader().isSuccess()) {
                            callback.onSuccess(null);
                        } else {
                            // A header error code of -1 is reported as a network failure with no
                            // message. Any other failure passes the server's message on under
                            // BIND_DEV_FAILD.
                            if (response.getBasicResponseHeader().getErrorCode() == -1) {
                                callback.onFailed(BIND_DEV_FAILED_AND_NETWORK_ERROR, null);
                            } else {
                                callback.onFailed(BIND_DEV_FAILD, response.getBasicResponseHeader().getErrorMsg());
                            }
                            // Both failure branches record a statistics event after the callback
                            // has run.
                            UMengManager.setUMengSatisticsOtherEvent(Global.getInstance().getApplicationContext(), 80, 83);
                        }
                    } else {
                        callback.onFailed(CALL_EXCEPTION, "BindResponse 对象 nullexception!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the try block is reported as CALL_EXCEPTION with its
                    // message, including one thrown by the callback itself.
                    callback.onFailed(CALL_EXCEPTION, e.getMessage());
                }
            }
        };
        // The callback is invoked from inside the task handed to ThreadManager.
        ThreadManager.getInstance().excuteTask(task);
    }

    @Override
    public void CheckBindInfo(final String devId, final String userId, final PresenterCallback<CheckBindInfoResponse> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    CheckBindInfoResponse resulst = XCloudAPI.CheckBindInfo(devId, userId);
                    if (resulst != null) {
                        // The whole response goes to onSuccess without checking its header, so the
                        // caller must inspect it for a server-side failure.
                        callback.onSuccess(resulst);
                    } else {
                        callback.onFailed(CALL_EXCEPTION, "CheckBindInfoResponse 对象 nullexception!");
                    }
                } catch (Exception e) {
                    callback.onFailed(CALL_EXCEPTION, e.getMessage());
                }
            }
        };
        ThreadManager.getInstance().excuteTask(task);
    }

    @Override
    public void connDev(final Context context, final Device dev, final String userId, final String userName, final String pwd, final PresenterCallback<Integer> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Only the online list is searched, so a known device that is offline ends in
                // DEVICE_OFF_LINE.
                List<Device> devices = DeviceManager.getInstance().getOnlineDeviceListByUser(context, userId, userName, pwd, null, false);
                Device temp = null;
                boolean isGetDevice = false;
                if (devices != null && devices.size() > 0) {
                    Iterator iterator = devices.iterator();
                    Device _device = null;
                    while (iterator.hasNext()) {
                        _device = (Device) iterator.next();
                        // Both type and UUID must match. Given a non-downloader with UUID X
                        // followed by a downloader with UUID X, the second one is chosen. The list
                        // entry is what gets connected and saved, not the dev that was passed in.
                        if (_device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER && _device.getUUID().equals(dev.getUUID())) {
                            isGetDevice = true;
                            temp = _device;
                            break;
                        }
                    }
                }

                if (isGetDevice && temp != null) {
                    excuteConnDev(context, temp, userId, pwd, callback);
                } else {
                    callback.onFailed(DEVICE_OFF_LINE, null);
                }
            }
        };
        ThreadManager.getInstance().excuteTask(task);

    }

    /**
     * Picks LAN or WAN connection from dev.isLanDevice(). On success the device row is saved first
     * and only then set as the current login device. A DbException skips setting it, but
     * CONN_SUCCESS is still reported.
     */
    private void excuteConnDev(Context context, Device dev, String userId, String pwd, PresenterCallback<Integer> callback) {
        do {
            boolean result = false;
            if (dev.isLanDevice()) {
                result = DeviceManager.getInstance().connectLanXzbDevice(context, dev);
            } else {
                result = DeviceManager.getInstance().connectWanDevice(context, dev, userId, pwd);
            }

            if (result) {

                //存设备数据
                DeviceHelper deviceHelper = new DeviceHelper(context);
                try {
                    deviceHelper.saveOrUpdate(dev);

                    //保存登录设备
                    Global.getInstance().setCurLoginDevice(dev);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(CONN_SUCCESS);
                return;
            } else {
                // Without retry the first failure is final. With retry the loop sleeps 200 ms and
                // tries again for as long as the flag stays true.
                if (!isRetryConnDev) {
                    callback.onFailed(DEV_ONLIEN_AND_CONN_FAILED, null);
                    return;
                } else {
                    SystemClock.sleep(200);
                }
            }
        } while (isRetryConnDev);
    }

    public boolean isRetryConnDev() {
        return isRetryConnDev;
    }

    public void setIsRetryConnDev(boolean isRetryConnDev) {
        this.isRetryConnDev = isRetryConnDev;
    }
}
