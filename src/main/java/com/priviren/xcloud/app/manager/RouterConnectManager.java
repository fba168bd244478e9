/*
 * Works out which devices a logged-in user can reach by merging a server online list with a LAN
 * broadcast scan, and keeps the last results in a single shared instance.
 * getOnlineDeviceListByUser starts from the cached user devices and sets each one ONLINE or
 * OFFLINE from the server's list or from a list the caller passes. It then adds uncached devices
 * the server reports, swaps in LAN copies found by getLanDeviceList, drops offline entries, caches
 * the result and applies the caller's filter. getLanDeviceList scans only on WiFi, removes
 * duplicate UUIDs, refreshes the LAN cache for scans not limited to the user, then filters.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.model.enumType.CommonCode.NetworkType;
import com.priviren.xcloud.model.enumType.DeviceStateCode.DeviceOnlineStatus;
import com.priviren.xcloud.model.enumType.UserCode.LoginResult;
import com.priviren.xcloud.model.xcloud.ConnectServerResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.HuntLanDeviceReponse;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterConnectManager {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance and one pair of caches.
     */
    private static RouterConnectManager instance;

    public static synchronized RouterConnectManager getInstance() {
        if (instance == null) {
            instance = new RouterConnectManager();
        }
        return instance;
    }

    /**
     * Last computed device lists. The setters clear and then copy, so later changes to the passed
     * list do not change the cache.
     */
    private List<Device> userDeviceListCache = new ArrayList<Device>();
    private List<Device> lanDeviceListCache = new ArrayList<Device>();

    /**
     * 设置内网设备列表
     *
     * @param iDevices 设备列表
     */
    private void setLanDeviceList(List<Device> iDevices) {
        lanDeviceListCache.clear();
        if (iDevices != null) {
            lanDeviceListCache.addAll(iDevices);
        }
    }

    /**
     * 设置用户设备列表
     *
     * @param iDevices 设备列表
     */
    private void setUserDeviceList(List<Device> iDevices) {
        userDeviceListCache.clear();
        if (iDevices != null) {
            userDeviceListCache.addAll(iDevices);
        }
    }

    /**
     * 获取当前用户的在线列表
     *
     * @param loginUser 当前登录用户
     * @param iFilter 过滤
     * @return 设备列表
     */
    public List<Device> getOnlineDeviceListByUser(Context iContext, User loginUser, List<Device> lanWanDeviceList, DeviceFilter iFilter) {
        // Returns an empty list for a null user. It returns null when any step throws, or when the
        // server is unreachable and no LAN device is found.
        List<Device> resultList = new ArrayList<Device>();
        if (null != loginUser) {
            try {
                // A fresh list, but it holds the same Device objects as the cache, so the status,
                // name and address changes below also show in cached entries.
                List<Device> userDeviceList = new ArrayList<Device>(userDeviceListCache);
                boolean isServerLive = true;
                List<Device> onlineDeviceListbyWan = new ArrayList<Device>();
                ConnectServerResponse response = null;
                // Without a caller-supplied list the server is asked. Only SUCCESS_NOT_CONNECTED
                // and FAILED_NO_DEVICE count as a live server and supply its online list; any
                // other result marks every cached device offline.
                if (lanWanDeviceList == null) {
                    response = XCloudAPI.connectServer(iContext, loginUser.getUserName(), loginUser.getPassword());
                    LoginResult loginResult = response.getLoginResult();
                    if (loginResult == LoginResult.SUCCESS_NOT_CONNECTED || loginResult == LoginResult.FAILED_NO_DEVICE) {
                        onlineDeviceListbyWan = response.getDeviceList();
                    } else {
                        isServerLive = false;
                        // 服务器连接异常，手动设置所有设备为不在线
                        for (Device device : userDeviceList) {
                            device.setDeviceOnlineStatus(DeviceOnlineStatus.OFFLINE);
                        }
                    }
                } else {
                    onlineDeviceListbyWan.addAll(lanWanDeviceList);
                }

                // 根据服务器返回的在线列表更新设备状态
                if (onlineDeviceListbyWan != null && !onlineDeviceListbyWan.isEmpty()) {
                    for (Device userDevice : userDeviceList) {
                        if (onlineDeviceListbyWan.isEmpty()) {
                            userDevice.setDeviceOnlineStatus(DeviceOnlineStatus.OFFLINE);
                            continue;
                        }
                        for (Device netDevice : onlineDeviceListbyWan) {
                            if (userDevice.getUUID().equals(netDevice.getUUID())) {
                                if (!"unknow".equals(netDevice.getName())) {// 名称未知时保留原名称
                                    if (!userDevice.getName().equals(netDevice.getName())) {
                                        userDevice.setName(netDevice.getName());
                                    }
                                }
                                userDevice.setIp(netDevice.getIp());
                                userDevice.setDeviceOnlineStatus(DeviceOnlineStatus.ONLINE);
                                userDevice.setPort(netDevice.getPort());
                                break;
                            } else {
                                userDevice.setDeviceOnlineStatus(DeviceOnlineStatus.OFFLINE);
                            }
                        }
                    }
                    // 查找哪些是新的设备
                    List<Device> newToMysDevices = new ArrayList<Device>();
                    // Online devices whose UUID matches no cached entry are added as ONLINE; the
                    // contains check keeps a single entry if the same device shows up twice.
                    for (Device netDevice : onlineDeviceListbyWan) {
                        boolean isNewToMys = true;
                        for (Device userDevice : userDeviceList) {
                            if (netDevice.getUUID().equals(userDevice.getUUID())) {
                                isNewToMys = false;
                            }
                        }
                        if (isNewToMys) {
                            netDevice.setDeviceOnlineStatus(DeviceOnlineStatus.ONLINE);
                            if (!newToMysDevices.contains(netDevice)) {
                                newToMysDevices.add(netDevice);
                            }
                        }
                    }
                    userDeviceList.addAll(newToMysDevices);
                } else {
                    for (Device userDevice : userDeviceList) {
                        userDevice.setDeviceOnlineStatus(DeviceOnlineStatus.OFFLINE);
                    }
                }
                // User-only LAN scan, which does not replace the LAN cache. Any cached entry with
                // the same UUID as a LAN device is removed, so a device seen both ways appears
                // once, as its LAN copy.
                List<Device> lanDevices = getLanDeviceList(iContext, true, loginUser, iFilter);
                // 移除已在内网中找到的设备
                for (Device lanDevice : lanDevices) {
                    Iterator<Device> userDeviceIterator = userDeviceList.iterator();
                    while (userDeviceIterator.hasNext()) {
                        Device device = userDeviceIterator.next();
                        if (lanDevice.getUUID().equals(device.getUUID())) {
                            userDeviceIterator.remove();
                        }
                    }
                }

                resultList.addAll(userDeviceList);
                resultList.addAll(lanDevices);

                for (Device onlineDevice : resultList) {
                }

                // Only online devices remain; a LAN device with OFFLINE status is dropped too.
                Iterator<Device> deviceIterator = resultList.iterator();
                while (deviceIterator.hasNext()) {
                    Device device = deviceIterator.next();
                    if(device.getDeviceOnlineStatus() == DeviceOnlineStatus.OFFLINE){
                        deviceIterator.remove();
                    }
                }

                // 服务器连接异常并且内网中找不到设备
                if (!isServerLive && lanDevices.isEmpty()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The cache takes a copy before filtering, so the filter narrows only the returned
            // list, not what the next call starts from.
            setUserDeviceList(resultList);
            if (iFilter != null) {
                Iterator<Device> iterator = resultList.iterator();
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    if (!iFilter.accept(device)) {
                        iterator.remove();
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 获取可用内网设备
     *
     * @param iUser 当前登录用户
     * @param iFilter 过滤
     * @return 可用设备列表
     */
    public List<Device> getLanDeviceList(Context iContext, boolean isFindUserOnly, User iUser, DeviceFilter iFilter) {
        // 内网设备
        List<Device> lanDevices = new ArrayList<Device>();
        // Scanning runs only on WiFi; on any other network the list stays empty.
        if (Global.getInstance().getNetworkType() == NetworkType.WIFI) {
            // 获取小路由设备列表
            XLog.d("xCloud", "获取在线设备，正在进行内网匹配扫描");
            // A null user turns off user-only matching and sends an empty user id.
            String userId = "";
            String password = "";
            if (iUser != null) {
                userId = iUser.getUserId();
                password = iUser.getPassword();
            } else {
                isFindUserOnly = false;
            }
            // Passes the negation of isFindUserOnly as the last argument. A null response, or one
            // with no list, leaves the result empty.
            HuntLanDeviceReponse findLanDevicesResponse = XCloudAPI.findLanDeviceByBrodcastRemote(iContext, userId, password, !isFindUserOnly);
            if (findLanDevicesResponse != null) {
                List<Device> lanPCDevices = findLanDevicesResponse.getList();
                if (lanPCDevices != null && !lanPCDevices.isEmpty()) {
                    for (Device lanPCDevice : lanPCDevices) {
                        boolean isContains = false;
                        for (Device lanDevice : lanDevices) {
                            // Duplicates from the broadcast are dropped by UUID, ignoring letter
                            // case, and the first one seen is kept.
                            if (lanDevice.getUUID().equalsIgnoreCase(lanPCDevice.getUUID())) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            lanDevices.add(lanPCDevice);
                        }
                    }
                    XLog.d("xCloud", "获取在线设备，扫描到内网匹配设备,个数：" + lanDevices.size());
                }
            }
        }
        // Only a scan not limited to the user refreshes the LAN cache. It does so even when the
        // list is empty, e.g. off WiFi, which clears the cache.
        if (!isFindUserOnly) {
            setLanDeviceList(lanDevices);
        }
        // Filtering happens after caching, so the cache holds the unfiltered list.
        if (iFilter != null) {
            Iterator<Device> iterator = lanDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (!iFilter.accept(device)) {
                    iterator.remove();
                }
            }
        }
        return lanDevices;
    }
}
