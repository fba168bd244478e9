/*
 * Keeps app-wide state in one lazily created singleton: the connected device, the logged-in user,
 * router upgrade data, storage card lists, battery and network state, and many listener lists.
 * Callers register listeners, and the matching change method (setNetworkType,
 * routerUpgradeHasChange, notifyRemoteStorageChanged, notifyXunleiPathChanged, runResumeListener,
 * the guide methods) walks that list and calls each entry in registration order. getDisplay, the
 * shared preference helpers and getUser all reach the context through getApplicationContext, so
 * setApplicationContext must run before them. Logout goes through loginOutAndResetData, which
 * calls resetAllData only after the login manager accepts the logout. The network, resume and
 * guide listener lists are static, while the other lists belong to the instance.
 */
package com.priviren.xcloud.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.domain.RouterUpgradeResponse;
import com.priviren.xcloud.app.interfaces.ImageCutOutStateChangeListener;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnDeviceSwtichedListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.interfaces.OnRouterUpgradeListener;
import com.priviren.xcloud.app.interfaces.OnRunOnResumeListener;
import com.priviren.xcloud.app.interfaces.OnRunOverGuideChangeLintenter;
import com.priviren.xcloud.app.interfaces.OnStorageListChangeListener;
import com.priviren.xcloud.app.interfaces.OnXunleipathListChangeListener;
import com.priviren.xcloud.app.interfaces.SettingRouterUpgradeStatusLiseter;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.LongConnectManager;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.UserInfoResponseModel;
import com.priviren.xcloud.app.tools.BatteryChangeNotifyUtil;
import com.priviren.xcloud.app.tools.ConnectionUtil;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.service.CheckDownloadTaskService;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.datebases.DBHepler;
import com.priviren.xcloud.datebases.UserHelper;
import com.priviren.xcloud.model.ThunderInfo;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 该类保存应用程序需要全局的对象
 */
public final class Global {

    public static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Only getInstance calls this, so the xUtils LogUtils tag prefix is set once, when the
     * singleton is first built, and that library's log tags carry it from then on.
     */
    private Global() {
        LogUtils.customTagPrefix = "com.priviren.xcloud.global";
    }

    /**
     * Created on the first getInstance call and never set back to null in this class, so every
     * caller shares this one object for the life of the process.
     */
    private static Global instance = null;

    /**
     * Starts at 100, so setBatteryLevel sends no notification for a first reading of 100 but does
     * for any other value.
     */
    private int batteryLevel = 100;
    /**
     * Only stored and returned here; nothing in this class sets it from the battery level.
     */
    private boolean batterylevelLowStopAsync = false;
    private boolean isCharge = false;

    /**
     * Public static and mutable, so other classes read and write these directly; resetAllData does
     * not touch them itself.
     */
    public static int COUNT_COMPLELE = 0;
    public static int CURCOUNT_COMPLELE = 0;
    public static boolean FirstInitCount = true;
    public static int lowBatteryLevel = 15;

    public RouterUbusGetVersionResponse getRouterVersion() {
        return routerVersion;
    }

    public void setRouterVersion(RouterUbusGetVersionResponse routerVersion) {
        this.routerVersion = routerVersion;
    }

    /**
     * Cached router version reply; resetAllData leaves it in place, so it survives a logout.
     */
    private RouterUbusGetVersionResponse routerVersion;

    /**
     * Default used until setAnimationDuration is called; this class only stores and returns it.
     */
    private int animationDuration = 1000;

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * 暂存的扫描二维码
     */
    public String scanQrCode = null;
    /**
     * Public field that can be read and written directly as well as through isTorrentSwitch and
     * setTorrentSwitch.
     */
    public boolean torrentSwitch = false;

    /**
     * 设备连接状态改变的监听接口
     */
    public void registerOnDeviceConnetionBreakListener(
            OnDeviceConnectChangedListener connetionBreakListener) {
        // The contains check keeps one entry per listener, so registering twice still gives one
        // callback per event; the check runs before the lock is taken.
        if (OnDeviceConnetionBreakListenerList != null
                && !OnDeviceConnetionBreakListenerList
                .contains(connetionBreakListener)) {
            // Locks the list object itself; the same list is returned live by
            // getOnDeviceConnetionBreakListenerList, so code that iterates it sees later
            // additions.
            synchronized (OnDeviceConnetionBreakListenerList) {
                OnDeviceConnetionBreakListenerList.add(connetionBreakListener);
            }
        }
    }

    public void unRegisterDeviceConnetionBreakListener(
            OnDeviceConnectChangedListener connetionBreakListener) {
        // Removes the listener only if it is currently registered; an unknown listener is ignored.
        if (OnDeviceConnetionBreakListenerList != null
                && OnDeviceConnetionBreakListenerList.contains(connetionBreakListener)) {
            synchronized (OnDeviceConnetionBreakListenerList) {
                OnDeviceConnetionBreakListenerList.remove(connetionBreakListener);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect which listeners this
     * class holds.
     */
    public List<OnDeviceConnectChangedListener> getOnDeviceConnetionBreakListenerList() {
        return OnDeviceConnetionBreakListenerList;
    }

    /**
     * 迅雷下载路径路径变化的监听接口
     */

    public void registerXunleiPathChangedListener(
            OnXunleipathListChangeListener xunleipathListChangeListener) {
        // Adds only when absent; notifyXunleiPathChanged calls these listeners while holding the
        // lock taken here.
        if (onXunleiPathChangedListenerList != null
                && !onXunleiPathChangedListenerList.contains(xunleipathListChangeListener)) {
            synchronized (onXunleiPathChangedListenerList) {
                onXunleiPathChangedListenerList.add(xunleipathListChangeListener);
            }
        }
    }

    public void unRegisterXunleiPathChangedListener(OnXunleipathListChangeListener xunleipathListChangeListener) {
        if (onXunleiPathChangedListenerList != null
                && onXunleiPathChangedListenerList.contains(xunleipathListChangeListener)) {
            synchronized (onXunleiPathChangedListenerList) {
                onXunleiPathChangedListenerList.remove(xunleipathListChangeListener);
            }
        }
    }

    /**
     * 路由器存储目录变化的监听接口
     */

    public void registerOnStorageChangedListener(
            OnStorageListChangeListener onStorageChangedListener) {
        // Adds only when absent; notifyRemoteStorageChanged iterates this list under the same lock
        // used here.
        if (onStorageChangedListenerList != null
                && !onStorageChangedListenerList.contains(onStorageChangedListener)) {
            synchronized (onStorageChangedListenerList) {
                onStorageChangedListenerList.add(onStorageChangedListener);
            }
        }
    }

    public void unRegisterStorageChangedListener(
            OnStorageListChangeListener onStorageListChangeListener) {
        if (onStorageListChangeListener != null
                && onStorageChangedListenerList.contains(onStorageListChangeListener)) {
            synchronized (onStorageChangedListenerList) {
                onStorageChangedListenerList.remove(onStorageListChangeListener);
            }
        }
    }

    /**
     * 路由器升级状态的监听接口
     */
    public void registerOnRouterUpgradeListener(OnRouterUpgradeListener onRouterUpgradeListener) {
        // Adds only when absent, so each listener gets one onRouterUpgradeStatusChange per
        // routerUpgradeHasChange call.
        if (onRouterUpgradeListenerList != null
                && !onRouterUpgradeListenerList.contains(onRouterUpgradeListener)) {
            synchronized (onRouterUpgradeListenerList) {
                onRouterUpgradeListenerList.add(onRouterUpgradeListener);
            }
        }
    }

    public void unRegisterOnRouterUpgradeListener(
            OnRouterUpgradeListener onRouterUpgradeListener) {
        if (onRouterUpgradeListener != null
                && onRouterUpgradeListenerList.contains(onRouterUpgradeListener)) {
            synchronized (onRouterUpgradeListenerList) {
                onRouterUpgradeListenerList.remove(onRouterUpgradeListener);
            }
        }

    }

    /**
     * A null response is dropped with no callbacks; otherwise every listener runs synchronously on
     * the caller's thread, without any lock held.
     */
    public void routerUpgradeHasChange(RouterUpgradeResponse routerUpgradeResponse) {
        if (routerUpgradeResponse != null) {
            for (OnRouterUpgradeListener onNetworkChangeListener : onRouterUpgradeListenerList) {
                onNetworkChangeListener.onRouterUpgradeStatusChange(routerUpgradeResponse);
            }
        }
    }

    /**
     * Static so that the static networkTypeHasChange can walk it without an instance.
     */
    private static List<OnNetWorkChangeListener> onNetworkChangeListenerList = new ArrayList<OnNetWorkChangeListener>();

    /**
     * Static list filled by registerOnRunResumeListener and walked by runResumeListener; no lock
     * guards it.
     */
    private static List<OnRunOnResumeListener> onRunOnResumeListenerList = new ArrayList<OnRunOnResumeListener>();

    /**
     * Static list shared by runOverGuideListener and runNotOverGuidSkip, which fire two different
     * callbacks on the same entries.
     */
    private static List<OnRunOverGuideChangeLintenter> runOverGuideChangeLintenterList = new ArrayList<OnRunOverGuideChangeLintenter>();

    /**
     * Device list stored from a login result; only held and returned here.
     */
    private List<Device> loginResultList;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<Device> getLoginResultList() {
        return loginResultList;
    }

    public void setLoginResultList(List<Device> loginResultList) {
        this.loginResultList = loginResultList;
    }

    /**
     * Photo list held for other screens; only stored and returned here.
     */
    private List<PhotoInfo> photoInfoList;

    /**
     * 路由器下载路径
     */
    private String xcloudDownloadPath = null;
    /**
     * Maps both null and "" to "", so callers never get null here, unlike getXcloudDownloadPath,
     * which returns the raw value and may return null.
     */
    public String getXunleiDownloadPath() {
        return TextUtils.isEmpty(xunleiDownloadPath) ? "" : xunleiDownloadPath;
    }

    public void setXunleiDownloadPath(String xunleiDownloadPath) {
        this.xunleiDownloadPath = xunleiDownloadPath;
    }

    private String xunleiDownloadPath = null;

    /**
     * Returns the stored value as is; it is null until setXcloudDownloadPath is called.
     */
    public String getXcloudDownloadPath() {
        return xcloudDownloadPath;
    }

    public void setXcloudDownloadPath(String xcloudDownloadPath) {
        this.xcloudDownloadPath = xcloudDownloadPath;
    }

    /**
     * 路由器固件升级状态
     */
    public RouterCommonCode.RouterUpgradeStatus routerUpgradeStatus = null;
    /**
     * 路由器升级时间
     */
    private long routerUpgradeTime = 0;
    /**
     * 是否显示升级对话框
     */
    private boolean isShouUpgradeDialog = true;

    /**
     * 路由器存储卡列表
     */
    private List<TFCard> historyTfCardList = new ArrayList<TFCard>();
    private List<TFCard> useableXunleiTfCardList = new ArrayList<TFCard>();

    /**
     * Synchronized on the Global instance, which guards only the swap of the list reference; the
     * list returned is the live object, not a copy.
     */
    public synchronized List<TFCard> getHistoryTfCardList() {
        return historyTfCardList;
    }

    public synchronized void setHistoryTfCardList(List<TFCard> historyTfCardList) {
        this.historyTfCardList = historyTfCardList;
    }

    /**
     * Holds the card list last passed to notifyXunleiPathChanged, which sets it before calling
     * listeners.
     */
    public synchronized List<TFCard> getXunleiTfCardList() {
        return useableXunleiTfCardList;
    }

    public synchronized void setXunleiTfCardList(List<TFCard> useableXunleiTfCardList) {
        this.useableXunleiTfCardList = useableXunleiTfCardList;
    }

    /**
     * 当前网络类型
     */
    private volatile CommonCode.NetworkType networkType = CommonCode.NetworkType.WIFI;
    /**
     * Single listener slot; setting a new one replaces the old, and
     * removeImageCutOutStateChangeListener clears it.
     */
    private ImageCutOutStateChangeListener imageCutOutStateChangeListener = null;

    /**
     * Listener lists owned by the instance; each register method adds an entry only when it is
     * absent, and each unregister method removes it only when present.
     */
    private List<OnStorageListChangeListener> onStorageChangedListenerList = new ArrayList<OnStorageListChangeListener>();
    private List<OnXunleipathListChangeListener> onXunleiPathChangedListenerList = new ArrayList<OnXunleipathListChangeListener>();
    private List<OnDeviceConnectChangedListener> OnDeviceConnetionBreakListenerList = new ArrayList<OnDeviceConnectChangedListener>();
    private List<OnRouterUpgradeListener> onRouterUpgradeListenerList = new ArrayList<OnRouterUpgradeListener>();
    private List<OnDeviceSwtichedListener> onDeviceSwtichedListenerList = new ArrayList<OnDeviceSwtichedListener>();
    private List<SettingRouterUpgradeStatusLiseter> settingRouterUpgradeStatusLiseters = new ArrayList<SettingRouterUpgradeStatusLiseter>();
    /**
     * Single slot rather than a list: registerSettingForcastRouterUpgradeListener overwrites it,
     * and passing null clears it.
     */
    private SettingRouterUpgradeStatusLiseter settingForecastRouterUpgradeLiseter;

    /**
     * Volatile so isConnected and getCurLoginDevice see a device set on another thread without
     * taking the lock.
     */
    private volatile Device curLoginDevice;

    private Activity curActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so the
     * first getInstance call must come from a thread with a Looper, normally the main thread; the
     * notify methods pass this handler to ThreadUtils.runOnUIThread.
     */
    private Handler handler = new Handler();

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized Global getInstance() {
        if (instance == null) {
            instance = new Global();

        }
        return instance;
    }

    /**
     * 当前连接设备
     */
    public Device getCurLoginDevice() {
        return curLoginDevice;
    }

    /**
     * 设置连接设备
     */
    public synchronized void setCurLoginDevice(Device curLoginDevice) {
        // String concatenation logs null as "null", so clearing the device is logged as well.
        Log.d("SET_CURRENT_DEVICE", curLoginDevice + "");
        this.curLoginDevice = curLoginDevice;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    /**
     * 设置当前Activity，传入null时保持原值
     */
    public synchronized void setCurActivity(Activity activity) {
        // A null argument is ignored and the previous activity stays stored; resetAllData and
        // loginOutAndResetData use whatever activity is stored here.
        if (activity != null) {
            this.curActivity = activity;
        }
    }

    public RouterCommonCode.RouterUpgradeStatus getRouterUpgradeStatus() {
        return routerUpgradeStatus;
    }

    /**
     * Plain field write with no listener call; routerUpgradeHasChange is the separate path that
     * notifies.
     */
    public void setRouterUpgradeStatus(RouterCommonCode.RouterUpgradeStatus routerUpgradeStatus) {
        this.routerUpgradeStatus = routerUpgradeStatus;
    }

    public long getRouterUpgradeTime() {
        return routerUpgradeTime;
    }

    public void setRouterUpgradeTime(long routerUpgradeTime) {
        this.routerUpgradeTime = routerUpgradeTime;
    }

    public boolean getIsShowUpgradeDialog() {
        return isShouUpgradeDialog;
    }

    public void setIsShowUpgradeDialog(boolean isShow) {
        isShouUpgradeDialog = isShow;
    }

    public CommonCode.NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Stores first, then notifies, so a listener that calls getNetworkType sees the new value.
     */
    public void setNetworkType(CommonCode.NetworkType networkType) {
        this.networkType = networkType;
        // 通知所有注册的监听器
        networkTypeHasChange(networkType);
    }

    public ImageCutOutStateChangeListener getImageCutOutStateChangeListener() {
        return imageCutOutStateChangeListener;
    }

    public void setImageCutOutStateChangeListener(
            ImageCutOutStateChangeListener imageCutOutStateChangeListener) {
        this.imageCutOutStateChangeListener = imageCutOutStateChangeListener;
    }

    /**
     * Same effect as setImageCutOutStateChangeListener(null).
     */
    public void removeImageCutOutStateChangeListener() {
        if (imageCutOutStateChangeListener != null) {
            imageCutOutStateChangeListener = null;
        }
    }

    /**
     * Depends only on whether a current device is set; it does not read the isLogin flag.
     */
    public boolean isConnected() {
        if (curLoginDevice != null) {
            return true;
        }
        return false;
    }

    private Context applicationContext;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    private ThunderInfo thunderInfo;

    public ThunderInfo getThunderInfo() {
        return thunderInfo;
    }

    public void setThunderInfo(ThunderInfo thunderInfo) {
        this.thunderInfo = thunderInfo;
    }

    private UserInfoResponseModel thunderUserInfo;

    public UserInfoResponseModel getThunderUserInfo() {
        return thunderUserInfo;
    }

    public void setThunderUserInfo(UserInfoResponseModel thunderUserInfo) {
        this.thunderUserInfo = thunderUserInfo;
    }

    /**
     * Needs setApplicationContext to have run first; it returns the default display's size in
     * pixels as a new Point on every call.
     */
    public Point getDisplay() {
        WindowManager wm = (WindowManager) Global.getInstance()
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    private boolean isLogin;

    /**
     * Plain flag set by setIsLogin and cleared by loginOutAndResetData; it is not derived from
     * getUser.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Loads the last logged-in user from the database only while the cached user is null. If the
     * load throws DbException or finds no user, the value stays null and the next call tries the
     * database again.
     */
    public User getUser() {
        if (user == null) {
            // 获取最近一次登录成功的用户
            UserHelper userHelper = new UserHelper(getApplicationContext());
            try {
                user = userHelper.getLastLoginUser();
                userHelper.close();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private User user;

    /**
     * Delegates to XCloudAPI with the application context; resetAllData makes the same call with
     * the current activity.
     */
    public void disConnectionServer() {
        XCloudAPI.disconnectServer(getApplicationContext());
    }

    /**
     * Work runs through the handler's thread. Under the list lock it first stores curDiskList as
     * the history list, then passes (preDiskList, curDiskList) to each listener in order.
     */
    public void notifyRemoteStorageChanged(final List<TFCard> preDiskList,
                                           final List<TFCard> curDiskList) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {

            @Override
            public void run() {
                try {
                    synchronized (onStorageChangedListenerList) {
                        List<TFCard> temp = preDiskList;
                        // Done before the loop, so a listener that calls getHistoryTfCardList
                        // already sees the new list.
                        setHistoryTfCardList(curDiskList);
                        Iterator<OnStorageListChangeListener> it = onStorageChangedListenerList.iterator();
                        // An exception from any listener ends the loop, so the remaining listeners
                        // are skipped; the history list has already been replaced by then.
                        while (it.hasNext()) {
                            OnStorageListChangeListener onRemoteStorageChangedListener = it.next();
                            onRemoteStorageChangedListener.storageListChange(temp, curDiskList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as notifyRemoteStorageChanged, but it stores curDiskList through
     * setXunleiTfCardList and calls xunleiPathListChange on this list's listeners.
     */
    public void notifyXunleiPathChanged(final List<TFCard> preDiskList,
                                        final List<TFCard> curDiskList) {
        ThreadUtils.runOnUIThread(handler, new Runnable() {

            @Override
            public void run() {
                try {
                    synchronized (onXunleiPathChangedListenerList) {
                        List<TFCard> temp = preDiskList;
                        setXunleiTfCardList(curDiskList);
                        Iterator<OnXunleipathListChangeListener> it = onXunleiPathChangedListenerList.iterator();
                        while (it.hasNext()) {
                            OnXunleipathListChangeListener onxunleiChangedListener = it.next();
                            // A listener that throws stops the rest of the loop; the catch below
                            // only prints the trace.
                            onxunleiChangedListener.xunleiPathListChange(temp, curDiskList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so any code can fire the network event without changing the stored networkType;
     * setNetworkType calls it after updating the field.
     */
    public static void networkTypeHasChange(CommonCode.NetworkType networkType) {
        for (OnNetWorkChangeListener onNetworkChangeListener : onNetworkChangeListenerList) {
            onNetworkChangeListener.onNetWorkChange(networkType);
        }
    }

    public void registerOnRunResumeListener(
            OnRunOnResumeListener onResumeListener) {
        // Null is ignored and duplicates are not added; there is no locking, so register from the
        // same thread that calls runResumeListener.
        if (onResumeListener != null
                && !onRunOnResumeListenerList.contains(onResumeListener)) {
            onRunOnResumeListenerList.add(onResumeListener);
        }
    }

    public void unRegisterOnRunResumeListener(
            OnRunOnResumeListener onResumeListener) {
        if (onResumeListener != null
                && onRunOnResumeListenerList.contains(onResumeListener)) {
            onRunOnResumeListenerList.remove(onResumeListener);
        }
    }

    /**
     * Calls each listener in registration order. A listener must not register or unregister inside
     * onRunOnResume, because the ArrayList for-each iterator throws
     * ConcurrentModificationException when the list changes during the loop.
     */
    public void runResumeListener() {

        for (OnRunOnResumeListener listener : onRunOnResumeListenerList) {
            listener.onRunOnResume();
        }

    }

    public void registerNetworkListener(
            OnNetWorkChangeListener onNetworkChangeListener) {
        // Null and duplicates are skipped, so each listener is called once per
        // networkTypeHasChange.
        if (onNetworkChangeListener != null
                && !onNetworkChangeListenerList
                .contains(onNetworkChangeListener)) {
            onNetworkChangeListenerList.add(onNetworkChangeListener);
        }
    }

    public void unRegisterNetworkListener(
            OnNetWorkChangeListener onNetworkChangeListener) {
        if (onNetworkChangeListener != null
                && onNetworkChangeListenerList
                .contains(onNetworkChangeListener)) {
            onNetworkChangeListenerList.remove(onNetworkChangeListener);
        }
    }

    /**
     * Fires onGuideOverChanger on every listener; runNotOverGuidSkip fires the other callback on
     * the same list.
     */
    public void runOverGuideListener() {

        for (OnRunOverGuideChangeLintenter onRunOverGuideChangeLintenter : runOverGuideChangeLintenterList) {
            onRunOverGuideChangeLintenter.onGuideOverChanger();
        }
    }

    public void runNotOverGuidSkip() {

        for (OnRunOverGuideChangeLintenter onRunOverGuideChangeLintenter : runOverGuideChangeLintenterList) {
            onRunOverGuideChangeLintenter.onGuidNotOverSkip();
        }
    }

    public void registerRunOverGuideLintenter(
            OnRunOverGuideChangeLintenter runOverGuideChangeLintenter) {

        if (runOverGuideChangeLintenterList != null
                && !runOverGuideChangeLintenterList
                .contains(runOverGuideChangeLintenter)) {
            runOverGuideChangeLintenterList.add(runOverGuideChangeLintenter);
        }

    }

    public void unRegisterRunOverGuideLintenter(
            OnRunOverGuideChangeLintenter runOverGuideChangeLintenter) {

        if (runOverGuideChangeLintenterList != null
                && runOverGuideChangeLintenterList
                .contains(runOverGuideChangeLintenter)) {
            runOverGuideChangeLintenterList.remove(runOverGuideChangeLintenter);
        }

    }

    /**
     * 设置共有静态参数
     */
    public synchronized void setSharePreferBoolen(String key, boolean value) {
        // All four preference helpers use the private "access_info" file through the application
        // context. apply() makes the value visible in memory at once and writes it to disk later
        // without blocking.
        SharedPreferences sharedPreferences = Global.getInstance()
                .getApplicationContext()
                .getSharedPreferences("access_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getSharePreferceBooleanValue(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = Global.getInstance()
                .getApplicationContext()
                .getSharedPreferences("access_info", Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; reading a key that was stored as an int
        // throws ClassCastException.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public synchronized void setSharePreferInt(String key, int value) {
        SharedPreferences sharedPreferences = Global.getInstance()
                .getApplicationContext()
                .getSharedPreferences("access_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        // Same file as the boolean helpers; a key keeps the type of its last write.
        edit.apply();
    }

    public int getSharePreferceIntValue(String key, int defaultValue) {
        SharedPreferences sharedPreferences = Global.getInstance()
                .getApplicationContext()
                .getSharedPreferences("access_info", Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent.
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 路由器类型，默认0
     */
    private int mRouterType = 0;
    //路由器名称
    private String mRouterTypeName = "";

    public int getRouterType() {
        return mRouterType;
    }

    /**
     * 设置路由器类型
     */
    public void setRouterType(int mRouterType) {
        this.mRouterType = mRouterType;
    }

    /**
     * Defaults to "", so initUrl puts an empty string in place of [*device*] until a name is set.
     */
    public String getmRouterTypeName() {
        return mRouterTypeName;
    }

    public void setmRouterTypeName(String mRouterTypeName) {
        this.mRouterTypeName = mRouterTypeName;
    }

    /**
     * Same object as the public remoteFilesDetails field, which callers can also write directly.
     */
    public RemoteFilesDetails getRemoteFilesDetails() {
        return remoteFilesDetails;
    }

    public void setRemoteFilesDetails(RemoteFilesDetails remoteFilesDetails) {
        this.remoteFilesDetails = remoteFilesDetails;
    }

    /**
     * 云盘文件信息
     */
    public RemoteFilesDetails remoteFilesDetails = null;
    /**
     * Starts as "" rather than null, so getmMac returns "" until a value is set.
     */
    private String mMac = "";

    /**
     * Static entry point that resetAllData calls; it currently just forwards to ResetManagersData.
     */
    public static void ResetData() {
        ResetManagersData();
    }

    /**
     * 重置单例管理类
     */
    public static void ResetManagersData() {
        // Only the download task manager is reset here; the other managers are cleared by
        // resetAllData itself.
        DownloadTaskManager.getInstance().ResetData();
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Notifies only on a real change: 100 to 100 sends nothing, while 100 to 14 sends
     * onBatteryLevelChange(14). No comparison with lowBatteryLevel happens here.
     */
    public void setBatteryLevel(int level) {
        if (level != batteryLevel) {
            batteryLevel = level;
            BatteryChangeNotifyUtil.onBatteryLevelChange(batteryLevel);
        }
    }

    /**
     * Only stored; this class does not act on it.
     */
    public void setBatterylevelLowStopAsync(boolean stopAsync) {
        batterylevelLowStopAsync = stopAsync;
    }

    public boolean getBatterylevelLowStopAsync() {
        return batterylevelLowStopAsync;
    }

    public void setCharge(boolean isCharge) {
        // Same change-only rule as the battery level, so repeated charging reports do not repeat
        // the notification.
        if (this.isCharge != isCharge) {
            this.isCharge = isCharge;
            BatteryChangeNotifyUtil.onBatteryIsCharging(isCharge);
        }
    }

    public boolean isCharge() {
        return this.isCharge;
    }

    public String getScanQrCode() {
        return scanQrCode;
    }

    public void setScanQrCode(String scanQrCode) {
        this.scanQrCode = scanQrCode;
    }

    /**
     * 替换URL中的版本、用户ID和设备类型占位符
     */
    public String initUrl(String url) {
        // getUser may query the database on its first call, and it returns null if no user could
        // be loaded.
        User usr = getUser();
        String deviceType = getmRouterTypeName();

        // Returns null when the url or the user is missing. String.replace swaps every occurrence:
        // with user id "42" and device name "", "a?v=[*version*]&u=[*userid*]&d=[*device*]"
        // becomes "a?v=0.6&u=42&d=".
        if (url != null && usr != null) {
            return url.replace("[*version*]", "0.6")
                    .replace("[*userid*]", usr.getUserId())
                    .replace("[*device*]", deviceType);
        }
        return null;
    }

    public void registerOnDeviceSwtichLister(OnDeviceSwtichedListener onDeviceSwtichedListener) {
        // Adds only when absent; the list is returned live by getrOnDeviceSwtichLister, which
        // callers use for notification.
        if (onDeviceSwtichedListenerList != null
                && !onDeviceSwtichedListenerList.contains(onDeviceSwtichedListener)) {
            synchronized (onDeviceSwtichedListenerList) {
                onDeviceSwtichedListenerList.add(onDeviceSwtichedListener);
            }
        }
    }

    public void unRegisterOnDeviceSwtichLister(
            OnDeviceSwtichedListener onDeviceSwtichedListener) {
        // Removes only a non-null listener that is currently registered.
        if (onDeviceSwtichedListener != null
                && onDeviceSwtichedListenerList.contains(onDeviceSwtichedListener)) {
            synchronized (onRouterUpgradeListenerList) {
                onDeviceSwtichedListenerList.remove(onDeviceSwtichedListener);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OnDeviceSwtichedListener> getrOnDeviceSwtichLister() {
        return onDeviceSwtichedListenerList;
    }

    public void registerSettingRouterUpgradeStatusLiseter(
            SettingRouterUpgradeStatusLiseter settingRouterUpgradeStatusLiseter) {
        // Adds only when absent; getSettingRouterUpgradeStatusLiseter returns this list live for
        // callers to walk.
        if (settingRouterUpgradeStatusLiseters != null
                && !settingRouterUpgradeStatusLiseters
                .contains(settingRouterUpgradeStatusLiseter)) {
            synchronized (settingRouterUpgradeStatusLiseters) {
                settingRouterUpgradeStatusLiseters
                        .add(settingRouterUpgradeStatusLiseter);
            }
        }
    }

    public void unRegisterSettingRouterUpgradeStatusLister(
            SettingRouterUpgradeStatusLiseter settingRouterUpgradeStatusLiseter) {
        // Removes only a non-null listener that is currently registered.
        if (settingRouterUpgradeStatusLiseter != null
                && settingRouterUpgradeStatusLiseters
                .contains(settingRouterUpgradeStatusLiseter)) {
            synchronized (settingRouterUpgradeStatusLiseters) {
                settingRouterUpgradeStatusLiseters.remove(settingRouterUpgradeStatusLiseter);
            }
        }
    }

    public List<SettingRouterUpgradeStatusLiseter> getSettingRouterUpgradeStatusLiseter() {
        return settingRouterUpgradeStatusLiseters;
    }

    /**
     * Replaces any earlier listener instead of adding to a list; passing null clears the slot.
     */
    public void registerSettingForcastRouterUpgradeListener(SettingRouterUpgradeStatusLiseter lister) {

        settingForecastRouterUpgradeLiseter = lister;
    }

    public SettingRouterUpgradeStatusLiseter getSettingForcastRouterUpgradeListener() {


        return settingForecastRouterUpgradeLiseter;
    }

    public boolean isTorrentSwitch() {
        return torrentSwitch;
    }

    public void setTorrentSwitch(boolean torrentSwitch) {
        this.torrentSwitch = torrentSwitch;
    }

    /**
     * 是否显示离线宝挖挖乐效果
     */
    public boolean isShowGoldMineNotice = true;

    public String getmMac() {
        return mMac;
    }

    public void setmMac(String mMac) {
        this.mMac = mMac;
    }

    /**
     * Cached auto-upgrade reply; resetAllData does not clear it.
     */
    private RouterUbusAutoUpGradeResponse routerUbusAutoUpGradeResponse = null;

    public RouterUbusAutoUpGradeResponse getRouterUbusAutoUpGradeResponse() {
        return routerUbusAutoUpGradeResponse;
    }

    public void setRouterUbusAutoUpGradeResponse(RouterUbusAutoUpGradeResponse routerUbusAutoUpGradeResponse) {
        this.routerUbusAutoUpGradeResponse = routerUbusAutoUpGradeResponse;
    }

    private String lanMac;

    public String getLanMac() {
        return lanMac;
    }

    /**
     * The setter is synchronized on the instance, but getLanMac reads the field without the lock.
     */
    public synchronized void setLanMac(String lanMac) {
        this.lanMac = lanMac;
    }

    private int bindInfo;

    public int getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(int bindInfo) {
        this.bindInfo = bindInfo;
    }

    private boolean isFirstLoad = false;

    /**
     * Plain flag with a default of false; this class only stores it.
     */
    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setIsFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }


    /**
     * "" means the directory has not been worked out yet; getImageCaheDir fills it in on first
     * use.
     */
    private String imageCaheDir = "";

    /**
     * Computes the path lazily: the first call with an empty value fills it from getSDpath, and
     * later calls return the cached string. Setting "" through setImageCaheDir makes the next call
     * compute it again.
     */
    public String getImageCaheDir() {
        synchronized (imageCaheDir) {
            if (imageCaheDir.equals("")) {
                imageCaheDir = getSDpath();
            }
        }
        return imageCaheDir;
    }

    public void setImageCaheDir(String imageCaheDir) {
        this.imageCaheDir = imageCaheDir;
    }

    /**
     * Builds external storage root + "/xcloud/pluginImage". For example, a root of
     * /storage/emulated/0 gives /storage/emulated/0/xcloud/pluginImage.
     */
    private String getSDpath() {

        StringBuilder sb = new StringBuilder(
                Environment.getExternalStorageDirectory().toString());

        sb.append(File.separator + "xcloud" + File.separator
                + "pluginImage");

        File file = new File(sb.toString());
        if (!file.exists()) {// 目录不存在则创建
            // mkdir creates only the last path part and its result is not checked, so the path is
            // returned even if the directory could not be made.
            file.mkdir();

        }
        return sb.toString();
    }

    /**
     * Returns true only when the login manager's loginOut accepts; otherwise no state changes. On
     * success it resets data, clears the login flag and closes the database, in that order.
     * Exceptions from loginOut or closeDB propagate to the caller, while resetAllData catches its
     * own.
     */
    public boolean loginOutAndResetData() throws Exception {
        XLog.d("开始退出登录");
        boolean flag = false;
        Activity activity = getCurActivity();
        if (LenovoManager.getInstance().loginOut(activity)) {
            // 重置资源数据
            resetAllData();
            // 更新登录状态（SDK 只在它自己的账号页注销时通知注销监听）
            setIsLogin(false);
            // 关闭数据库
            DBHepler.closeDB();
            flag = true;

        }
        return flag;
    }

    /**
     * Plain holder; resetAllData does not clear it.
     */
    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    /**
     * 重置所有数据
     */
    public void resetAllData() {

        // Every step sits in one try block, so the first exception, such as a null current
        // activity at stopService, skips all later steps and is only reported through
        // CrashReport.postCatchedException.
        try {
            Activity activity = getCurActivity();
            // 停止重连线程
            ConnectionUtil.getInstance().stopReconnThread();
            // 结束服务
            Intent intent = new Intent(activity, ConnService.class);
            activity.stopService(intent);
            // 断开服务
            XCloudAPI.disconnectServer(activity);
            // 停止心跳
            LongConnectManager.getInstance().stopHeart();
            //停止挖矿状态记录
            MinerManager.getInstance().clearData();
            //清空迅雷数据
            setThunderInfo(null);
            // 清空数据
            Global.ResetData();
            // 清空路由器升级状态
            if (routerUpgradeStatus != null) {
                routerUpgradeStatus = null;
            }
            // 清空离线下载历史存储目录
            if (historyTfCardList != null && !historyTfCardList.isEmpty()) {
                // New lists are assigned directly rather than through the synchronized setters,
                // and only when the old list had entries. Lists handed out earlier keep their old
                // contents.
                historyTfCardList = new ArrayList<TFCard>();
            }
            // 清空迅雷可用存储目录
            if (useableXunleiTfCardList != null && !useableXunleiTfCardList.isEmpty()) {
                useableXunleiTfCardList = new ArrayList<TFCard>();
            }
            // 停止下载任务检查服务
            Intent intentCheckTask = new Intent(activity, CheckDownloadTaskService.class);
            // The service's static flag is cleared before stopService is requested.
            CheckDownloadTaskService.isWatch = false;
            getCurActivity().stopService(intentCheckTask);
            // Last step, so pending toasts are only cleared if every earlier step succeeded.
            XToast.clearAllMsg();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

}
