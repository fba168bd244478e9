/*
 * Sets up process-wide state when the app process starts: connection flags, server-side settings,
 * logging, crash reporting for non-debuggable builds, two background services, a battery receiver
 * and push handling. Global is the shared singleton that onCreate and the lifecycle callbacks
 * write into, and its current activity is kept up to date from activity events. attachBaseContext
 * runs before onCreate and installs MultiDex, so classes in secondary dex files can be loaded
 * before any of this setup runs.
 */
package com.priviren.xcloud.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.priviren.xcloud.app.http.GetSubTitle;
import com.priviren.xcloud.app.http.TorrentSwitch;
import com.priviren.xcloud.app.manager.MessageManager;
import com.priviren.xcloud.app.manager.UmengMessageManager;
import com.priviren.xcloud.app.widget.broadcast.BatteryChangedReceiver;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.app.widget.service.LocalInspectService;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class XCloudApplication extends Application {

    /**
     * 判断程序是否是在debug包之下
     */
    public static boolean isApkDebugable(Context context) {
        // Reads FLAG_DEBUGGABLE from the manifest's application flags. Any exception is swallowed
        // and treated as a non-debuggable build, which means crash reporting would then be
        // switched on.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fires two server requests and does not wait for them. Only the torrent switch result is
     * kept, stored in Global. On failure Global's torrent switch is left untouched.
     */
    public void getServerConfigInfo() {
        GetSubTitle.GetSubtitleType();
        TorrentSwitch.getTorrentSwitch(new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean flag) {
                Global.getInstance().setTorrentSwitch(flag);
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only non-debuggable builds initialise crash reporting below.
        boolean DEBUG = isApkDebugable(this.getApplicationContext());
        Global global = Global.getInstance();

        // These static flags are set before any service below is asked to start, so code the
        // services run sees these values.
        ConnectionConstant.isTest = false;
        ConnectionConstant.isFilterTFCard = true;

        // Turns off the analytics library's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        getServerConfigInfo();
        if (!DEBUG) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
        XToast.init(R.layout.toast_view, R.id.toastTxv);
        XLog.Init();
        XLog.setMylogSwitch(true);
        XLog.setMylogWriteToFile(true);
        XLog.setOnlyOutputUbus(false);

        Intent intent = new Intent(getApplicationContext(), ConnService.class);
        startService(intent);

        // startService only queues the start, and the services are created on the main thread
        // after this method returns. So the context stored here is already set when they run.
        global.setApplicationContext(this);

        // The network type is read once at startup; later changes are not tracked here.
        global.setNetworkType(NetWorkUtil.getNetStatus(getApplicationContext()));

        Intent localAblum = new Intent(getApplicationContext(), LocalInspectService.class);
        startService(localAblum);

        // The receiver is registered on the application and is not unregistered in this class, so
        // it lasts for the process. Because ACTION_BATTERY_CHANGED is a sticky broadcast, the
        // current battery state arrives right after registration.
        BatteryChangedReceiver batteryChangedReceiver = new BatteryChangedReceiver();
        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(batteryChangedReceiver, batteryIntentFilter);

        UmengMessageManager.getInstance().setmPushAgent(this);
        MessageManager.getInstance().getMessageFromSQL();


        // Both creation and resume update Global, so returning to an earlier activity points it at
        // the one in front again. Nothing clears it when an activity is destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Global.getInstance().setCurActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Global.getInstance().setCurActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //分割dex,兼容5.0以下机型
        MultiDex.install(this);
    }
}
