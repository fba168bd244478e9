/*
 * Keeps one heartbeat thread running against the xCloud server and turns heartbeat failures into a
 * full disconnect and reconnect. startHeart builds a HeartThread that calls XCloudAPI.heartBeat in
 * a loop. It waits 20000 ms after an accepted beat and 3000 ms after a rejected one. stopHeart,
 * isRunning and forceHeart all reach that same thread through the heartThread field. When the
 * thread decides the link is lost, it clears its own running flag and hands off to a short-lived
 * worker. That worker tears down per-device managers, tells break listeners on the UI thread and
 * asks ConnectionUtil to reconnect to the last login device.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.content.Context;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.tools.ConnectionUtil;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.XLog;

public class LongConnectManager {

    private static LongConnectManager instance = new LongConnectManager();

    // 心跳线程
    private HeartThread heartThread;

    private LongConnectManager() {
    }

    public static LongConnectManager getInstance() {
        if (instance == null) {
            instance = new LongConnectManager();
        }
        return instance;
    }

    /**
     * 开启心跳监听线程
     */
    public synchronized void startHeart(Context context) {
        XLog.d("准备启动心跳监听线程");
        // A new thread is built in three cases: none exists, the old one has cleared its flag but
        // not yet left run, or the old one has terminated. In the middle case the old thread is
        // not joined; it ends by itself once its loop test sees the cleared flag. A thread that is
        // alive and still running is left alone, so repeated calls start at most one.
        if (heartThread == null || (heartThread.isAlive() && !heartThread.isRunning) || (heartThread != null && heartThread.getState() == Thread.State.TERMINATED)) {
            // 20000 ms between accepted beats, and 3 rejected beats tolerated before a reconnect.
            int configHeartbeatInterval = 20000;
            int maxConnTimer = 3;
            heartThread = new HeartThread(context, configHeartbeatInterval, maxConnTimer);
            heartThread.setDaemon(true);
            heartThread.start();
            XLog.d("心跳监听线程启动");
        }
    }

    public void stopHeart() {

        if (heartThread != null && heartThread.isAlive()) {
            long stopStartTime = System.currentTimeMillis();
            try {
                // Clearing the flag and interrupting cuts any sleep short. join then blocks the
                // caller until run returns, which can include the rest of a heartBeat call in
                // progress, so the logged time covers that wait too.
                heartThread.stopHeartThread();
                heartThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long stopEndTime = System.currentTimeMillis();
            XLog.d("心跳监听线程停止" + Thread.currentThread().getName() + ";耗时" + (stopEndTime - stopStartTime) + " 毫秒");
        }
    }

    public boolean isRunning() {
        // Reports the thread's own flag, which turns false as soon as autoReconnect or a stop
        // clears it, even while the thread is still alive.
        return heartThread != null ? heartThread.isRunning : false;
    }

    /**
     * 疑似断网时打断心跳等待,立即发送下一次心跳
     */
    public void forceHeart() {
        if (heartThread != null && heartThread.isAlive()) {
            // An interrupt ends the current sleep early. In the wait after a success the exception
            // is swallowed, so the loop goes straight to the next beat.
            if (heartThread.isRunning) {
                heartThread.interrupt();
            }
        }
    }

    /**
     * failedTimes counts consecutive rejected beats and is reset only by a result of 0.
     */
    private class HeartThread extends MyThread {
        private Context context;
        private String deviceSerNum = "";
        // 本地心跳间隔
        private long interval = 1000;
        public static final int autoReconnectInterval = 3000;
        private int maxFailedTimes = 3; // 默认最大失败次数
        private int failedTimes; // 当前已经失败的次数
        // 服务器返回-1,本地请求超时60s
        public static final int heartAllowNativeTimout = 60000;
        private volatile boolean isRunning;
        private Global global;

        public HeartThread(Context context, long blankInterval, int allowMaxFailedTimes) {
            this.context = context;
            isRunning = true;
            global = Global.getInstance();
            this.interval = blankInterval;
            deviceSerNum = SystemUtil.getDeviceSerNum(global.getApplicationContext());
            maxFailedTimes = allowMaxFailedTimes;
            this.setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            try {
                // One-second pause before the first beat; an interrupt here ends it early and the
                // loop starts anyway.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (isRunning) {
                long startTime = System.currentTimeMillis();
                int result = XCloudAPI.heartBeat(deviceSerNum, heartAllowNativeTimout);
                long endTime = System.currentTimeMillis();
                XLog.d("心跳包返回结果:" + result + "; 响应时间：" + (endTime - startTime) + " 毫秒");
                // Result 0 is the only outcome that resets the counter and leads to the full
                // interval wait.
                if (result == 0) {
                    failedTimes = 0; // 重置失败次数
                } else if (result == 8) {// 需要重新登录
                    autoReconnect();
                } else if (result == -1) { // xCloud断网
                    autoReconnect();
                } else {
                    // Trace with maxFailedTimes 3: the counter is checked before it is raised.
                    // Rejected beats one to three raise it to 3, and the fourth one in a row
                    // reconnects. That branch still sleeps 3000 ms before the loop test ends the
                    // thread.
                    if (failedTimes >= maxFailedTimes) {// 达到最大连续失败次数
                        XLog.d("超过最大重试次数，断线");
                        autoReconnect();
                    }
                    try {
                        Thread.sleep(autoReconnectInterval);// 失败后间隔（重联）
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    failedTimes++;
                    continue;
                }
                // Skips the interval wait when autoReconnect or a stop has just cleared the flag,
                // so the thread exits without sleeping 20000 ms.
                if (isRunning) {
                    try {
                        Thread.sleep(interval);// 成功后间隔（重联）
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * A second call does nothing, because the flag is already false.
         */
        public void stopHeartThread() {
            if (isRunning) {
                isRunning = false;
                this.interrupt();
            }
        }

        @Override
        public void stopThread() {
            if (isRunning) {
                isRunning = false;
                this.interrupt();
            }
        }

        /**
         * 自动重连操作，如果发生断网,会在此方法中做好重连操作
         */
        private void autoReconnect() {
            // The flag is cleared first, on the heartbeat thread, so the loop ends after this
            // iteration. Teardown and reconnect run on a separate thread, which lets the heartbeat
            // thread exit.
            isRunning = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Activity curActivity = global.getCurActivity();
                    // With no foreground activity or no logged-in user, nothing is torn down or
                    // reconnected, though the heartbeat thread has still stopped.
                    if (curActivity == null || global.getUser() == null) {
                        return;
                    }
                    final Device reconnectDev = DeviceManager.getInstance().getLastLoginDevice(context,
                            global.getUser().getUserId());
                    curActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String cutDeviceName = "";
                            if (reconnectDev != null){
                                cutDeviceName = reconnectDev.getName();
                            }
                            // No toast appears while a device switch is in progress; when there is
                            // no last device, the name placeholder gets an empty string.
                            if (!ConnectionUtil.getInstance().isSwichDevice()) {
                                XToast.showToast(context.getString(R.string.connection_reconnecting_auto, cutDeviceName), 5000);
                            }
                        }
                    });
                    // Teardown runs only when a device is logged in, and the device is cleared
                    // last.
                    if (Global.getInstance().getCurLoginDevice() != null) {
                        StorageManager.getInstance().stopStorageCheck();
                        UploadQueueManager.getInstance().stopUploadTask();
                        DownloadTaskManager.getInstance().ResetData();
                        XCloudAPI.disconnectServer(context);
                        Global.getInstance().setCurLoginDevice(null);
                    }
                    for (final OnDeviceConnectChangedListener onConnectionCutListener: global.getOnDeviceConnetionBreakListenerList()) {
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onConnectionCutListener.deviceConnetionBreak();
                            }
                        });
                    }
                    XLog.d("断线,正在尝试自动重连,当前线程" + Thread.currentThread().getName());
                    // Reconnects to the device found above, which may be null. The toast and
                    // listener calls are queued on the UI thread and may run before or after this
                    // call.
                    ConnectionUtil.getInstance().connectOperation(context, reconnectDev, false, null);
                }
            }).start();
        }

    }
}
