/*
 * Holds one shared instance that finds the user's online devices and connects the app to one of
 * them. Discovery asks the server for devices (WAN) and sends a LAN broadcast. It keeps the LAN
 * entries that the server also lists, then adds the server-only devices. Each connect method first
 * tears down any current device session and stops the heartbeat, then tries to connect. On success
 * it updates the Device, records it as the current device in Global, saves it to the database,
 * notifies the registered listeners, initialises the router client, queries the router version and
 * starts ConnService. Failures are reported as a statistics event.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.tools.UbusHelper;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.datebases.DeviceHelper;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.ConnectServerResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.HuntLanDeviceReponse;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.VersionUtil;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class DeviceManager {

    /**
     * Created eagerly, so the null check in getInstance normally never builds a second instance.
     */
    private static DeviceManager deviceManager = new DeviceManager();

    private DeviceManager() {

    }

    public static DeviceManager getInstance() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }

        return deviceManager;
    }

    /**
     * 根据用户获取在线设备
     */
    public List<Device> getOnlineDeviceListByUser(Context context, String xc_uid, String userName,
                                                  String password, DeviceFilter deviceFilter, boolean isRouter) {
        List<Device> resultList = new ArrayList<Device>();
        try {
            List<Device> wanOnlineDeviceList = new ArrayList<Device>();
            // Both lookups are blocking network calls, so this method must not run on the UI
            // thread.
            wanOnlineDeviceList = getWanOnlineDeviceFromService(context, userName, password, isRouter);
            List<Device> allLanOnlineDeviceList = new ArrayList<Device>();
            allLanOnlineDeviceList = getLanOnlineDevice(context, xc_uid, password, isRouter);
            // 保存外网查询到的设备有对应的局域网的UDP广播查询到的设备
            List<Device> lanOnlineDeviceList = new ArrayList<Device>();
            // Keeps only LAN devices whose UUID the server also lists; a device seen only on the
            // LAN is dropped. UUIDs are compared case-sensitively here.
            for (Device wanDevice : wanOnlineDeviceList) {
                for (Iterator<Device> itLanDevice = allLanOnlineDeviceList.iterator(); itLanDevice
                        .hasNext(); ) {
                    Device lanDevice = itLanDevice.next();
                    if (wanDevice.getUUID().equals(lanDevice.getUUID())) {
                        lanOnlineDeviceList.add(lanDevice);
                        break;
                    }
                }
            }
            // 外网中在线的设备中去掉局域网内已存在的设备
            for (Device lanDevice : lanOnlineDeviceList) {
                // 先设置局域网在线设备的在线属性
                lanDevice.setIsLanDevice(true);
                // Drops the matched devices from the server list, so each device appears once, as
                // its LAN entry. For example, WAN {A, B} and LAN {B, C} give the result [B (LAN),
                // A].
                for (Iterator<Device> itWLanDevice = wanOnlineDeviceList.iterator(); itWLanDevice
                        .hasNext(); ) {
                    Device wlanDevice = itWLanDevice.next();
                    if (lanDevice.getUUID().equals(wlanDevice.getUUID())) {

                        itWLanDevice.remove();
                    }
                }
            }
            resultList.addAll(lanOnlineDeviceList);
            resultList.addAll(wanOnlineDeviceList);
            if (deviceFilter == null) {
                return resultList;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during discovery returns null rather than an empty list, so callers
            // must handle both.
            return null;
        }

        // Removes the devices the filter rejects, after LAN entries have been placed ahead of WAN
        // entries.
        for (Iterator<Device> itDevice = resultList.iterator(); itDevice.hasNext(); ) {
            Device device = itDevice.next();
            if (!deviceFilter.accept(device)) {
                itDevice.remove();
            }
        }

        return resultList;
    }

    /**
     * 从服务端获取在线设备列表
     */
    public List<Device> getWanOnlineDeviceFromService(Context context, String userName,
                                                      String password, Boolean isRouter) {
        List<Device> result = new ArrayList<Device>();

        ConnectServerResponse connectServerResponse = XCloudAPI.connectServer(context, userName,
                password);
        // Blocking server login; the result decides both the statistics event and whether any
        // devices are returned.
        UserCode.LoginResult loginResult = connectServerResponse.getLoginResult();

        // Logs statistics event 80/81 for any result other than the three expected outcomes.
        if((loginResult!=UserCode.LoginResult.SUCCESS_AND_CONNECTED)&&(loginResult!=UserCode.LoginResult.SUCCESS_NOT_CONNECTED)&&(loginResult!=UserCode.LoginResult.FAILED_NO_DEVICE)){
            UMengManager.setUMengSatisticsOtherEvent(context, 80, 81);
        }

        // Devices are taken only for SUCCESS_NOT_CONNECTED and FAILED_NO_DEVICE; every other
        // result, SUCCESS_AND_CONNECTED included, returns an empty list.
        if (loginResult == UserCode.LoginResult.SUCCESS_NOT_CONNECTED
                || loginResult == UserCode.LoginResult.FAILED_NO_DEVICE) {
                    // 保存返回的设备列表并改变设备在线状态
                    List<Device> devicelist = connectServerResponse.getDeviceList();
                    if (devicelist != null && !devicelist.isEmpty()) {
                        for (Device device : devicelist) {
                            // In router mode only XROUTER and DOWNLOADER devices are kept.
                            if (isRouter) {
                                if (device.getDeviceType() != DeviceStateCode.DeviceType.XROUTER
                                        && device.getDeviceType() != DeviceStateCode.DeviceType.DOWNLOADER) {
                                    continue;
                                }
                            }
                            // Devices from the server response are marked ONLINE before being
                            // returned.
                            device.setDeviceOnlineStatus(DeviceStateCode.DeviceOnlineStatus.ONLINE);
                            result.add(device);
                        }
                    }
        }

        return result;
    }

    /**
     * 获取备份盒局域网内设备列表
     */
    public List<Device> getLanOnlineDevice(Context context, String xc_uid, String password,
                                           boolean router) {
        List<Device> result = new ArrayList<Device>();

        // The LAN broadcast runs only on Wi-Fi; on any other network this returns an empty list.
        if (NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.WIFI) {
            HuntLanDeviceReponse lanPCDeviceList = XCloudAPI.findLanDeviceByBrodcastRemote(context,
                    xc_uid, password, true);
            if (lanPCDeviceList != null && !lanPCDeviceList.getList().isEmpty()) {
                for (Device lanDevice : lanPCDeviceList.getList()) {
                    if (router) {
                        if (lanDevice.getDeviceType() != DeviceStateCode.DeviceType.XROUTER
                                && lanDevice.getDeviceType() != DeviceStateCode.DeviceType.DOWNLOADER) {
                            continue;
                        }
                    }
                    // 去重复
                    boolean has = false;
                    for (Device resultLanDevice : result) {
                        // Removes duplicates by case-insensitive UUID; the first entry seen is
                        // kept.
                        if (resultLanDevice.getUUID().equalsIgnoreCase(lanDevice.getUUID())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        lanDevice.setDeviceOnlineStatus(DeviceStateCode.DeviceOnlineStatus.ONLINE);
                        result.add(lanDevice);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 连接局域网设备
     */
    public boolean connectLanDevice(Context context, Device device, String xc_uid, String password) {
        boolean isConnected = false;
        // Without a user id, a password and a device, this returns false and leaves the current
        // session untouched.
        if (!TextUtils.isEmpty(xc_uid) && !TextUtils.isEmpty(password) && device != null) {
            // 如果当前登陆了设备，则先退登陆
            if (Global.getInstance().getCurLoginDevice() != null) {
                StorageManager.getInstance().stopStorageCheck();
                UploadQueueManager.getInstance().stopUploadTask();
                DownloadTaskManager.getInstance().ResetData();
                XCloudAPI.disconnectServer(context);
            }
            // 切换前关掉心跳
            LongConnectManager.getInstance().stopHeart();
            // 连接新设备
            CommonCode.LanConnectResult lanConnectResult = XCloudAPI.selectDestLanDevRemote(
                    context, device.getUUID(), device.getIp(), device.getPort(), xc_uid, password)
                    .getErrorCode();
            XLog.d("局域网底层连接设备" + device.getName() + ",结果" + lanConnectResult);
            // Only SUCCESS_USER_MAPPING counts as connected; every other LAN result is a failure.
            if (lanConnectResult == CommonCode.LanConnectResult.SUCCESS_USER_MAPPING) {
                isConnected = true;
            }
            if (isConnected) {
                device.setIsLanDevice(true);
                device.setUser_id(xc_uid);
                device.setDevicePassword(password);
                device.setLastLoginDate(new Date(System.currentTimeMillis()));

                DeviceHelper deviceHelper = new DeviceHelper(context);
                // The current device is set before the database save, so it stays set even if
                // saving throws.
                Global.getInstance().setCurLoginDevice(device);
                try {
                    deviceHelper.saveOrUpdate(device);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    deviceHelper.close();
                }
                List<OnDeviceConnectChangedListener> onDeviceConnetionBreakListenerList = Global
                        .getInstance().getOnDeviceConnetionBreakListenerList();
                // Listeners are notified only after the device is current and saved, so they can
                // read it from Global.
                for (OnDeviceConnectChangedListener onConnectionCutListener : onDeviceConnetionBreakListenerList) {
                    onConnectionCutListener.onDeviceConnected();
                }
                // initRouter reads the logged-in user from Global, so a user must already be set.
                initRouter(context);

                UbusHelper.getRouterVersion();

                Intent all = new Intent(context, ConnService.class);
                // Action "21" is the command the started ConnService receives.
                all.setAction("21");
                context.startService(all);

                // Tells the download manager to rebuild its local id list for the new device.
                DownloadTaskManager.getInstance().setIsInitLocalIdList(true);
            }else{
                // Statistics event 80/82 marks a failed connection attempt.
                UMengManager.setUMengSatisticsOtherEvent(context, 80, 82);
            }

            XLog.d("局域网连接----->" + isConnected);
        }

        return isConnected;
    }

    /**
     * 连接局域网存储设备
     */
    public boolean connectLanXzbDevice(Context context, Device device) {
        boolean isConnected = false;
        if (device != null) {
            // 如果当前登陆了设备，则先退登陆
            if (Global.getInstance().getCurLoginDevice() != null) {
                StorageManager.getInstance().stopStorageCheck();
                UploadQueueManager.getInstance().stopUploadTask();
                DownloadTaskManager.getInstance().ResetData();
                XCloudAPI.disconnectServer(context);
            }
            // 切换前关掉心跳
            LongConnectManager.getInstance().stopHeart();
            // 连接新设备
            try {
                // The device type's numeric value is sent along with the address and port.
                UbusBaseResponseHeader lanConnectResult = XCloudAPI.SelectDestLanXzbRemote(
                        device.getIp(), device.getPort(), device.getDeviceType().getValue());
                // The failure event at the matching else fires only when there is no response or
                // the header reports failure; a refused error code inside a successful header
                // triggers no event.
                if(lanConnectResult!=null&&lanConnectResult.getBasicResponseHeader().isSuccess()){
                int sucess=lanConnectResult.getBasicResponseHeader().getErrorCode();
                // Only codes 0 and 1 count as connected; 2, 3, 9 and any other code are failures.
                switch (sucess) {
                    case 0:
                        isConnected = true;
                        break;
                    case 1:
                        isConnected = true;
                        break;
                    case 2:
                        isConnected = false;
                        break;
                    case 3:
                        isConnected = false;
                        break;
                    case 9:
                        isConnected = false;
                        break;
                    default:
                        isConnected = false;
                }

                if (isConnected) {
                    device.setIsLanDevice(true);
                    device.setUser_id(Global.getInstance().getUser().getUserId());
                    device.setLastLoginDate(new Date(System.currentTimeMillis()));
                    DeviceHelper deviceHelper = new DeviceHelper(context);
                    Global.getInstance().setCurLoginDevice(device);
                    try {
                        deviceHelper.saveOrUpdate(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        deviceHelper.close();
                    }
                    List<OnDeviceConnectChangedListener> onDeviceConnetionBreakListenerList = Global
                            .getInstance().getOnDeviceConnetionBreakListenerList();
                    for (OnDeviceConnectChangedListener onConnectionCutListener : onDeviceConnetionBreakListenerList) {
                        onConnectionCutListener.onDeviceConnected();
                    }
                    initRouter(context);
                    UbusHelper.getRouterVersion();
                    Intent all = new Intent(context, ConnService.class);
                    all.setAction("21");
                    context.startService(all);
                    DownloadTaskManager.getInstance().setIsInitLocalIdList(true);
                }
                }else{
                    UMengManager.setUMengSatisticsOtherEvent(context, 80, 82);
                }
            } catch (Exception e) {
                // Exceptions are swallowed, so the method returns whatever isConnected held when
                // the exception was thrown.
                e.printStackTrace();
            }
        }

        return isConnected;
    }



    /**
     * 连接外网设备
     */
    public boolean connectWanDevice(Context context, Device device, String xc_uid, String password) {
        boolean isConnected = false;
        if (!TextUtils.isEmpty(xc_uid) && !TextUtils.isEmpty(password) && device != null) {
            // 如果当前登陆了设备，则先退登陆
            if (Global.getInstance().getCurLoginDevice() != null) {
                StorageManager.getInstance().stopStorageCheck();
                UploadQueueManager.getInstance().stopUploadTask();
                DownloadTaskManager.getInstance().ResetData();
                XCloudAPI.disconnectServer(context);
            }
            // 切换前关掉心跳
            LongConnectManager.getInstance().stopHeart();
            // 连接新设备
            long startTime = System.currentTimeMillis();
            DeviceStateCode.SelectDeviceResult wanConnectResult = XCloudAPI.selecetDestWanDev(device.getIp(),
                    device.getPort());
            long endTime = System.currentTimeMillis();
            XLog.d("外网方式连接" + device.getName() + ";耗时" + (endTime - startTime) + " 毫秒,结果"
                    + wanConnectResult);
            // Only SUCCESS counts; every other SelectDeviceResult leaves isConnected false.
            if (wanConnectResult == DeviceStateCode.SelectDeviceResult.SUCCESS) {
                isConnected = true;
            }
            if (isConnected) {
                // Marked as a non-LAN device, unlike the two LAN connect paths.
                device.setIsLanDevice(false);
                device.setUser_id(xc_uid);
                device.setDevicePassword(password);
                device.setLastLoginDate(new Date(System.currentTimeMillis()));
                DeviceHelper deviceHelper = new DeviceHelper(context);
                Global.getInstance().setCurLoginDevice(device);
                try {
                    deviceHelper.saveOrUpdate(device);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    deviceHelper.close();
                }
                List<OnDeviceConnectChangedListener> onDeviceConnetionBreakListenerList = Global
                        .getInstance().getOnDeviceConnetionBreakListenerList();
                for (OnDeviceConnectChangedListener onConnectionCutListener : onDeviceConnetionBreakListenerList) {
                    onConnectionCutListener.onDeviceConnected();
                }
                initRouter(context);
                UbusHelper.getRouterVersion();
                Intent all = new Intent(context, ConnService.class);
                all.setAction("21");
                context.startService(all);
                DownloadTaskManager.getInstance().setIsInitLocalIdList(true);
            }else{
                UMengManager.setUMengSatisticsOtherEvent(context, 80, 82);
            }

            XLog.d("外网连接----->" + isConnected);
        }

        return isConnected;
    }

    /**
     * 初始化路由客户端信息
     */
    public void initRouter(Context context) {
        // A new random UUID is generated on every call. The user id and password come from Global,
        // so a null user there throws here.
        XCloudAPI.initRouter(VersionUtil.getVersionCode(context), SystemUtil
                        .getDeviceSerNum(context), 5, UUID.randomUUID().toString(),
                SystemUtil.getPhoneName(), Global.getInstance().getUser().getUserId(), Global
                        .getInstance().getUser().getPassword());
    }

    /**
     * Returns null when no device is stored for the user or when the lookup throws; the helper is
     * always closed.
     */
    public Device getLastLoginDevice(Context context, String userId) {
        Device device = null;
        DeviceHelper deviceHelper = new DeviceHelper(context);
        try {
            device = deviceHelper.getLastLoginDevice(userId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            deviceHelper.close();
        }

        return device;
    }
}
