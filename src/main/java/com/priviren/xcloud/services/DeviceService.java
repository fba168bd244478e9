/*
 * Finds a user's devices both through the wide-area server and by LAN broadcast, merges the two
 * results and caches them in a shared service object. getOnlineDeviceListByUser asks the server
 * for the user's devices, unless the caller passes a list it already fetched. It then calls
 * getLanDeviceList for the user's LAN devices, drops wide-area entries whose UUID matches a LAN
 * device, filters the merged list and stores it in the user cache. getLanDeviceList broadcasts
 * only on WiFi and refreshes the LAN cache only for all-device searches. Both caches are plain
 * ArrayLists read and written without locking; only getInstance is synchronized.
 */
package com.priviren.xcloud.services;

import android.content.Context;

import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.ConnectServerResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.HuntLanDeviceReponse;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callers normally share the single object returned by getInstance. The constructor is public, so
 * an object made with new gets its own empty caches.
 */
public class DeviceService {
    private static DeviceService instance;
    /**
     * Holds the last merged result of a successful getOnlineDeviceListByUser. It is replaced as a
     * whole each time, never appended to.
     */
    private List<Device> userDeviceListCache;
    /**
     * Holds the unfiltered result of the most recent all-device LAN search, meaning isFindUserOnly
     * was false after the null-user adjustment.
     */
    private List<Device> lanDeviceListCache;

    public DeviceService() {
        userDeviceListCache = new ArrayList<Device>();
        lanDeviceListCache = new ArrayList<Device>();
    }

    /**
     * 过滤掉龙盒设备
     */
    public static DeviceFilter deviceFilterForDragon = new DeviceFilter() {

        @Override
        public boolean accept(Device device) {
            // Accepts every device except those whose type is DRAGON. It can be passed to any
            // method here that takes a DeviceFilter.
            return device.getDeviceType() != DeviceStateCode.DeviceType.DRAGON;
        }
    };

    /**
     * 获取实例
     *
     * @return
     */
    public static synchronized DeviceService getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls still
        // share one instance.
        if (DeviceService.instance == null)
            DeviceService.instance = new DeviceService();
        return DeviceService.instance;
    }

    /**
     * 获得用户设备列表缓存
     *
     * @return 设备列表
     */
    public List<Device> getUserDeviceListCache() {
        return getUserDeviceListCache(null);
    }

    /**
     * 获得用户设备列表缓存
     *
     * @param deviceFilter 过滤器（里面有一些规则，过滤掉不想要的设备）
     * @return
     */
    public List<Device> getUserDeviceListCache(DeviceFilter deviceFilter) {
        // Without a filter, the cache list object itself is returned. A caller that edits it edits
        // the cache, and a later clear or refresh empties it. With a filter, a new list is
        // returned holding the accepted devices in cache order.
        List<Device> list = null;
        if (deviceFilter != null) {
            list = new ArrayList<Device>();
            for (Device device : userDeviceListCache) {
                if (deviceFilter.accept(device))
                    list.add(device);
            }
        } else
            list = userDeviceListCache;
        return list;
    }

    /**
     * 清空用户设备列表缓存
     */
    public void clearUserDeviceListCache() {
        userDeviceListCache.clear();
    }

    /**
     * 设置用户设备列表缓存
     */
    private void setUserDeviceList(List<Device> onlineDeviceByUserList) {
        // The cache is cleared before copying so that it holds exactly the new list; a null
        // argument leaves it empty. Because the entries are copied, later removals from the
        // caller's list don't reach the cache.
        userDeviceListCache.clear();
        if (onlineDeviceByUserList != null)
            userDeviceListCache.addAll(onlineDeviceByUserList);
    }

    /**
     * 获取局域网设备列表缓存
     *
     * @return 设备列表
     */
    public List<Device> getLanDeviceListCache() {
        return getLanDeviceListCache(null);
    }

    /**
     * 获取局域网设备列表缓存
     *
     * @param deviceFilter 过滤器（里面有一些规则，过滤掉不想要的设备）
     * @return
     */
    public List<Device> getLanDeviceListCache(DeviceFilter deviceFilter) {
        // Same rule as the user cache getter: no filter returns the live LAN cache, and a filter
        // returns a fresh filtered copy.
        List<Device> list = null;
        if (deviceFilter != null) {
            list = new ArrayList<Device>();
            for (Device device : lanDeviceListCache) {
                if (deviceFilter.accept(device))
                    list.add(device);
            }
        } else
            list = lanDeviceListCache;
        return list;
    }

    /**
     * 清空局域网设备列表缓存
     */
    public void clearLanDeviceListCache() {
        lanDeviceListCache.clear();
    }

    /**
     * 设置局域网设备列表缓存
     *
     * @param lanDeviceList 局域网设备列表
     */
    private void setLanDeviceList(List<Device> lanDeviceList) {
        // Clear-then-copy, as in setUserDeviceList, so a null argument leaves the LAN cache empty.
        lanDeviceListCache.clear();
        if (lanDeviceList != null)
            lanDeviceListCache.addAll(lanDeviceList);
    }

    /**
     * 按用户查找在线设备，不带过滤
     *
     * @param context 上下文
     * @param user    用户
     * @return 设备列表
     */
    public List<Device> getOnlineDeviceListByUser(Context context, User user) {
        // The three short overloads all delegate to the four-argument version, passing null for
        // whatever they omit.
        return getOnlineDeviceListByUser(context, user, null, null);
    }

    /**
     * 按用户查找在线设备，带过滤
     *
     * @param context      上下文
     * @param user         用户
     * @param deviceFilter 过滤器（里面有一些规则，过滤掉不想要的设备）
     * @return 设备列表
     */
    public List<Device> getOnlineDeviceListByUser(Context context, User user, DeviceFilter deviceFilter) {
        return getOnlineDeviceListByUser(context, user, null, deviceFilter);
    }

    /**
     * 按用户查找在线设备，不带过滤
     *
     * @param context         上下文
     * @param user            用户
     * @param userWanDeviceList 已经查找到的公网用户设备列表
     * @return 设备列表
     */
    public List<Device> getOnlineDeviceListByUser(Context context, User user, List<Device> userWanDeviceList) {
        return getOnlineDeviceListByUser(context, user, userWanDeviceList, null);
    }

    /**
     * 按用户查找在线设备，带过滤
     *
     * @param context         上下文
     * @param user            用户
     * @param userWanDeviceList 已经查找到的公网用户设备列表
     * @param deviceFilter    过滤器 （里面有一些规则，过滤掉不想要的设备）
     * @return 设备列表
     */
    public List<Device> getOnlineDeviceListByUser(Context context, User user, List<Device> userWanDeviceList, DeviceFilter deviceFilter) {
        List<Device> resultList = new ArrayList<>();
        try {
            // Stays false only when the server was asked and answered with a login result other
            // than the two accepted ones.
            boolean isWANSuccess = false;
            // 公网用户设备列表
            List<Device> onlineDeviceList = new ArrayList<Device>();
            if (userWanDeviceList == null) {
                //没有传入已经拿到的公网用户设备列表，就先到服务器获取
                ConnectServerResponse connectServerResponse = XCloudAPI.connectServer(context, user.getUserName(),
                        user.getPassword());
                UserCode.LoginResult loginResult = connectServerResponse.getLoginResult();
                // Only SUCCESS_NOT_CONNECTED and FAILED_NO_DEVICE count as a usable wide-area
                // answer. Any other login result leaves onlineDeviceList empty and isWANSuccess
                // false.
                if (loginResult == UserCode.LoginResult.SUCCESS_NOT_CONNECTED || loginResult == UserCode.LoginResult.FAILED_NO_DEVICE) {
                    isWANSuccess = true;
                    onlineDeviceList = connectServerResponse.getDeviceList();
                }
            } else {
                // 如果userWanDeviceList不为空，则使用userWanDeviceList
                isWANSuccess = true;
                // The list is copied rather than used directly, so the duplicate removal below
                // never changes the caller's list.
                onlineDeviceList.addAll(userWanDeviceList);
            }
            // 获取局域网设备
            List<Device> lanDeviceList = getLanDeviceList(context, true, user, deviceFilter);
            for (Device lanDevice : lanDeviceList) {
                // LAN entries win over wide-area ones: each LAN device is flagged, and any
                // wide-area device with the same UUID (case-sensitive equals) is removed. Example:
                // wide-area [A, B] and LAN [B, C] become [B, C, A] below, with B and C flagged as
                // LAN.
                lanDevice.setIsLanDevice(true);
                for (Iterator<Device> itWLanDevice = onlineDeviceList.iterator(); itWLanDevice.hasNext(); ) {//移除重复设备
                    Device wlanDevice = itWLanDevice.next();
                    if (lanDevice.getUUID().equals(wlanDevice.getUUID()))
                        itWLanDevice.remove();
                }
            }
            //合并设备列表，返回给调用者
            resultList.addAll(lanDeviceList);
            resultList.addAll(onlineDeviceList);

            // This check runs after merging but returns before the cache update, so a failed
            // lookup keeps the previously cached user list.
            if (!isWANSuccess && lanDeviceList.isEmpty()) //公网列表获取不成功且没有发现局域网设备，直接返回失败
                return null;
            // LAN devices were already filtered in getLanDeviceList, so this pass mainly affects
            // the wide-area devices.
            if (deviceFilter != null) { //过滤设备列表
                for (Iterator<Device> itDevice = resultList.iterator(); itDevice.hasNext(); ) {
                    Device device = itDevice.next();
                    if (!deviceFilter.accept(device))
                        itDevice.remove();
                }
            }
        } catch (Exception e) {
            // Any exception, such as one caused by a null server response, makes the method return
            // null and skips the cache update.
            e.printStackTrace();
            return null;
        }
        // Reached only on success. setUserDeviceList copies resultList, so the cache and the
        // returned list are separate objects.
        setUserDeviceList(resultList);//记录本次获取的用户设备列表
        return resultList;
    }

    /**
     * 获取局域网设备列表，不带过滤
     *
     * @param context        上下文
     * @param isFindUserOnly true:获取此用户在局域网内的设备false:获取此局域网内所有盒子（各种情况下，传此参数的含义都有可能不同，具体情况要具体分析）
     * @param user           某用户
     * @return 设备列表
     */
    public List<Device> getLanDeviceList(Context context, boolean isFindUserOnly, User user) {
        return getLanDeviceList(context, isFindUserOnly, user, null);
    }

    /**
     * 获取局域网设备列表，带过滤
     *
     * @param context        上下文
     * @param isFindUserOnly true:获取此用户在局域网内的设备false:获取此局域网内所有盒子（各种情况下，传此参数的含义都有可能不同，具体情况要具体分析）
     * @param user           某用户
     * @param deviceFilter   过滤器（里面有一些规则，过滤掉不想要的设备）
     * @return
     */
    public List<Device> getLanDeviceList(Context context, boolean isFindUserOnly, User user, DeviceFilter deviceFilter) {
        List<Device> result = new ArrayList<Device>();
        // Discovery runs only when getNetStatus reports WIFI; otherwise result stays empty, which
        // for an all-device search also empties the LAN cache below. Because getNetStatus reports
        // GPRS whenever mobile data is connected, a phone on both WiFi and mobile data gets no
        // broadcast.
        if (NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.WIFI) {
            // Without a user there is nothing to match against, so the search falls back to all
            // devices. This also causes the result to be stored in the LAN cache.
            if (user == null)
                isFindUserOnly = false;
            // The last argument is the inverse of isFindUserOnly, so true asks for every device on
            // the LAN.
            HuntLanDeviceReponse lanPCDeviceList = XCloudAPI.findLanDeviceByBrodcastRemote(context, user == null ? null : user.getUserId(),
                    user == null ? null : user.getPassword(), !isFindUserOnly);
            if (lanPCDeviceList != null && lanPCDeviceList.getList() != null) {
                //去掉多消息问题产生的重复，万一网关多回了一条消息过来（要防止的是同一个设备多次放入列表中)
                for (Device lanDevice : lanPCDeviceList.getList()) {
                    // UUIDs are compared ignoring case here, unlike the case-sensitive match used
                    // when merging with wide-area devices.
                    boolean has = false;
                    for (Device resultLanDevice : result) {
                        if (resultLanDevice.getUUID().equalsIgnoreCase(lanDevice.getUUID())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has)
                        result.add(lanDevice);
                }
            }
        }
        // The list is cached before the filter runs, so the LAN cache keeps every discovered
        // device while the caller gets the filtered list. The cache holds a copy, so the removals
        // below don't reach it.
        if (!isFindUserOnly)//只记录发现局域网内所有设备的结果
            setLanDeviceList(result);

        if (deviceFilter != null) { //过滤设备列表
            for (Iterator<Device> itDevice = result.iterator(); itDevice.hasNext(); ) {
                Device device = itDevice.next();
                if (!deviceFilter.accept(device))
                    itDevice.remove();
            }
        }
        return result;
    }

    /**
     * 查找局域网设备
     *
     * @param context   上下文
     * @param user
     * @return
     */
    public static List<Device> getLocalDevice(Context context, User user) {
        // Returns null when context or user is null; otherwise returns a list that may be empty.
        List<Device> tempList = null;
        if (context != null && user != null) {
            // Unlike getLanDeviceList, this neither checks the network type nor touches either
            // cache. It also passes the user name where getLanDeviceList passes the user ID.
            HuntLanDeviceReponse lanPCDeviceList = XCloudAPI.findLanDeviceByBrodcastRemote(context, user.getUserName(),
                    user.getPassword(), true);
            tempList = new ArrayList<Device>();
            if (lanPCDeviceList != null && lanPCDeviceList.getList() != null) {
                for (Device device : lanPCDeviceList.getList()) {
                    // Only XROUTER and DOWNLOADER devices are kept, each UUID once
                    // (case-sensitive). The first broadcast entry for a given UUID is the one
                    // kept.
                    if ((device.getDeviceType() == DeviceStateCode.DeviceType.XROUTER || device.getDeviceType() == DeviceStateCode.DeviceType.DOWNLOADER)) {
                        boolean hasSameDev = false;
                        for (Device item : tempList) {
                            if (item.getUUID().equals(device.getUUID())) {
                                hasSameDev = true;
                                break;
                            }
                        }
                        if (!hasSameDev)
                            tempList.add(device);
                    }

                }
            }

        }
        return tempList;
    }
}
