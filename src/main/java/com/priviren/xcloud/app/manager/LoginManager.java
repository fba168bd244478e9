/*
 * Runs the whole account login on the caller's thread in four steps. It signs in to the cloud
 * service, stores the user, merges the online device lists, then picks and connects one router.
 * Each run ends in exactly one notifyResult call: early exits make it themselves and return, and
 * every other path reaches the final one. The user, bind info and device list are published on
 * Global as soon as each is produced.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.ConnectServerResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.services.DeviceService;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 小云账户登录：登录小云服务端，保存用户和设备列表，再自动连接一台路由器。
 * login() blocks until the whole step is done, so callers run it on a worker thread; the result
 * goes to the listener on that same thread.
 */
public class LoginManager {

    private static final String LogTag = "LoginManager";

    private static LoginManager instance = null;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 登录并连接设备
     *
     * @param activity  当前界面
     * @param userName  小云用户ID（xc_uid）
     * @param password  小云密码（明文，connectServer 内部加密）
     * @param deviceKey 要连接的设备UUID，为空时连接上次登录的设备
     * @param listener  登录结果回调
     */
    public synchronized void login(Activity activity, String userName, String password, String deviceKey,
                                   OnUserAutoLoginAndConnectEndListener listener) {
        // The method is synchronized on the shared instance, so a second login waits for the first
        // to finish. result is set on every path that reaches the final notifyResult.
        UserCode.LoginResult result;
        User user = null;
        Device device = null;
        try {
            Context context = activity.getApplicationContext();
            Global global = Global.getInstance();

            // 第一步：登录小云服务端
            ConnectServerResponse response = XCloudAPI.connectServer(context, userName, password);
            UserCode.LoginResult loginResult = response.getLoginResult();
            boolean success = response.getBasicResponseHeader().isSuccess();
            XLog.d(LogTag, "登录结果：" + loginResult + "，success=" + success);
            // 服务端没找到设备时账户本身已登录成功，仍然继续
            if (loginResult != UserCode.LoginResult.FAILED_NO_DEVICE) {
                if (!success) {
                    // 没有解析出错误码的失败（连接异常、空返回）按网络错误处理
                    if (loginResult == UserCode.LoginResult.SUCCESS_NOT_CONNECTED
                            || loginResult == UserCode.LoginResult.SUCCESS_AND_CONNECTED) {
                        // Example: success false with SUCCESS_NOT_CONNECTED is reported as
                        // FAILED_NET_ERROR and the run stops. Success false with any other failure
                        // code is passed on unchanged. FAILED_NO_DEVICE goes on to save the user
                        // whatever success says.
                        loginResult = UserCode.LoginResult.FAILED_NET_ERROR;
                    }
                    notifyResult(listener, loginResult, null, null);
                    return;
                }
            }

            // 第二步：保存用户
            user = saveUser(context, response, userName, password);
            global.setUser(user);
            global.setBindInfo(response.getBindInfo());

            // 第三步：合并公网和局域网设备列表
            List<Device> wanList = new ArrayList<Device>();
            if (response.getDeviceList() != null) {
                for (Device wanDevice : response.getDeviceList()) {
                    // Every device the server returned is marked online before it is merged with
                    // what the local network finds.
                    wanDevice.setDeviceOnlineStatus(DeviceStateCode.DeviceOnlineStatus.ONLINE);
                    wanList.add(wanDevice);
                }
            }
            List<Device> deviceList = DeviceService.getInstance().getOnlineDeviceListByUser(context, user,
                    wanList, DeviceService.deviceFilterForDragon);
            // A null merged list is treated as empty, which ends the run as FAILED_NO_DEVICE.
            if (deviceList == null) {
                deviceList = new ArrayList<Device>();
            }
            global.setLoginResultList(deviceList);

            // 推送token上报到服务器
            if (UmengMessageManager.getInstance().mPushAgent != null) {
                UmengServerManager.getInstance().registerServerUmeng();
            }

            if (deviceList.isEmpty()) {
                // The user is still passed, so the listener can tell a signed-in account without a
                // device from a failed sign-in.
                notifyResult(listener, UserCode.LoginResult.FAILED_NO_DEVICE, user, null);
                return;
            }

            // 第四步：选择并连接设备
            Device target = chooseDevice(context, deviceList, user.getUserId(), deviceKey);
            boolean connected = false;
            // No matching device leaves connected false, so the run ends as SUCCESS_NOT_CONNECTED
            // with a null device and the user not marked online.
            if (target != null) {
                connected = connectDevice(context, target, user.getUserId(), password);
            }
            if (connected) {
                user.setOnline(true);
                device = target;
                result = UserCode.LoginResult.SUCCESS_AND_CONNECTED;
            } else {
                result = UserCode.LoginResult.SUCCESS_NOT_CONNECTED;
            }
        } catch (Exception e) {
            XLog.d(LogTag, "登录发生异常：" + e.getMessage());
            // Any exception becomes FAILED_OTHER. If it came after saveUser, the listener still
            // gets that user; device is set only after a successful connect, so here it stays
            // null.
            result = UserCode.LoginResult.FAILED_OTHER;
        }
        notifyResult(listener, result, user, device);
    }

    /**
     * 保存登录用户，保留本地已有的登录次数和头像路径
     */
    private User saveUser(Context context, ConnectServerResponse response, String userName, String password) {
        // Starts from the server's user record, or a blank one, and fills a missing id or name
        // from the login name.
        User user = response.getUserInfo();
        if (user == null) {
            user = new User();
        }
        if (TextUtils.isEmpty(user.getUserId())) {
            user.setUserId(userName);
        }
        if (TextUtils.isEmpty(user.getUserName())) {
            user.setUserName(userName);
        }
        user.setPassword(password);
        user.setLastLoginTime(new Date(System.currentTimeMillis()));
        user.setIsRemeber(true);
        user.authMobliePhone = response.authMobliePhone;
        // The server sends real-name status as a number; only 1 counts as verified.
        user.realNameAuth = response.realNameAuth == 1;

        UserHelper userHelper = new UserHelper(context);
        try {
            User oldUser = userHelper.getUserInfo(user.getUserId());
            if (oldUser != null) {
                // Example: a stored user with 4 logins is saved with 5 and keeps its head image
                // paths; a first login is saved with 1.
                user.setLoginTimes(oldUser.getLoginTimes() + 1);
                user.setLocalHeadPath(oldUser.getLocalHeadPath());
                user.setRemoteHeadPath(oldUser.getRemoteHeadPath());
            } else {
                user.setLoginTimes(1);
            }
            userHelper.saveOrUpdate(user);
        } catch (Exception e) {
            XLog.d(LogTag, "保存用户信息失败：" + e.getMessage());
        } finally {
            userHelper.close();
        }
        return user;
    }

    /**
     * 选择要连接的设备：指定的设备，其次上次登录的设备，只有一台时就连这一台
     */
    private Device chooseDevice(Context context, List<Device> deviceList, String userId, String deviceKey) {
        // Example: if deviceKey is not in the list but the last-used device is, that device is
        // chosen. If neither is present and there are two devices, null is returned and nothing is
        // connected.
        Device target = findDevice(deviceList, deviceKey);
        if (target == null) {
            Device lastDevice = DeviceManager.getInstance().getLastLoginDevice(context, userId);
            if (lastDevice != null) {
                target = findDevice(deviceList, lastDevice.getUUID());
            }
        }
        if (target == null && deviceList.size() == 1) {
            target = deviceList.get(0);
        }
        return target;
    }

    private Device findDevice(List<Device> deviceList, String uuid) {
        // Empty keys match nothing, and the comparison ignores case.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        for (Device device : deviceList) {
            if (uuid.equalsIgnoreCase(device.getUUID())) {
                return device;
            }
        }
        return null;
    }

    /**
     * 局域网设备走局域网连接（下载宝单独处理），其余走外网连接
     */
    private boolean connectDevice(Context context, Device device, String xc_uid, String password) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        boolean connected;
        // The branch follows the device's own LAN flag. Only the LAN path separates downloaders,
        // and only they connect without the user id and password.
        if (device.isLanDevice()) {
            if (device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER) {
                connected = deviceManager.connectLanXzbDevice(context, device);
            } else {
                connected = deviceManager.connectLanDevice(context, device, xc_uid, password);
            }
        } else {
            connected = deviceManager.connectWanDevice(context, device, xc_uid, password);
        }
        XLog.d(LogTag, "连接设备" + device.getName() + "：" + connected);
        return connected;
    }

    private void notifyResult(OnUserAutoLoginAndConnectEndListener listener, UserCode.LoginResult result,
                              User user, Device device) {
        // A null listener is allowed and simply gets nothing.
        if (listener != null) {
            listener.onUserAutoLoginAndConnectEnd(result, user, device);
        }
    }
}
