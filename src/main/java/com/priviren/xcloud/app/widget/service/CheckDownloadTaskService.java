package com.priviren.xcloud.app.widget.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.datebases.SettingDBHelper;
import com.priviren.xcloud.datebases.TaskFailRecordHelper;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.TaskFailRecordModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches download tasks through DownloadTaskManager and posts one notification per new task name,
 * completed or failed. Names already seen are kept in the fail record table, so the same task is
 * not announced twice.
 */
public class CheckDownloadTaskService extends Service {
    private final static  int DOWNLOAD_COMPLETE = 0;
    private final static int DOWNLOAD_FAIL = 1;
    public static volatile boolean gb_NeedNotify = true;
    public static boolean isWatch =true;
    public static final String TAG_LOG = "DownloadCompletedNotify";
    private int CHECKDOWNLOAD_FLAG_ID = 1;
    private NotificationManager checkDownloadNotificationManager = null;
    private Notification checkDownloadTaskNotification = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The notify flag is refreshed only when a logged-in user has a stored setting. If the
        // user is logged out or the read fails, the previous value of gb_NeedNotify is kept.
        Global global = Global.getInstance();
        User user = global.getUser();
        if (global.isLogin() && null != user) {
            SettingDBHelper settingDBHelper = new SettingDBHelper(this);
            SettingModel settingModel = null;
            try {
                settingModel = settingDBHelper.getSettingInfo(user.getUserId());
            } catch (DbException e) {

            } finally {
                settingDBHelper.close();
            }
            if (settingModel != null) {
                if (settingModel.isReceive_notify_msg()) {
                    gb_NeedNotify = true;
                } else {
                    gb_NeedNotify=false;
                }
            }
        }
        // This must be set before the runnable starts, because the handler uses it as soon as the
        // first message arrives.
        checkDownloadNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every start command queues a new polling runnable. Each runnable registers its own
        // listeners on the shared manager.
        ThreadManager.getInstance().excuteTask(new checkDownloadRunnable());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    class checkDownloadRunnable implements Runnable {
        DownloadTaskManager m_downloadManager = DownloadTaskManager.getInstance();
        /**
         * -1 matches neither DOWNLOAD_COMPLETE nor DOWNLOAD_FAIL, so a message sent with it would
         * post nothing.
         */
        private int curStatus = -1;
        private String taskName = "";
        private List<String> taskList = new ArrayList<String>();

        @Override
        public void run() {
            // The listeners only record the latest task name and status. The loop below picks them
            // up within about 5 seconds, so a second event in that window overwrites the first.
            m_downloadManager.setAddCompletedTaskListener(new DownloadTaskManager.AddCompletedTaskListener() {

                @Override
                public void CompleteListener(String TaskName) {

                    taskName = TaskName;
                    curStatus = DOWNLOAD_COMPLETE;
                    XLog.d(TAG_LOG, "CompleteListener:" + taskName);
                }
            });
            m_downloadManager.setGetTaskErrorListener(new DownloadTaskManager.GetTaskErrorListener() {
                @Override
                public void ErrorListener(String TaskName) {
                    taskName = TaskName;
                    curStatus = DOWNLOAD_FAIL;
                }
            });
            try {
                TaskFailRecordHelper helper = new TaskFailRecordHelper(Global.getInstance().getApplicationContext());
                helper.delRecords();
                // Names already recorded for this user and device are loaded first, so tasks
                // reported in an earlier session are not notified again.
                taskList = helper.getTaskName(Global.getInstance().getUser().getUserId(),
                        Global.getInstance().getCurLoginDevice().getUUID());
                // The loop stops only when isWatch is cleared. Nothing in this class clears it.
                while (CheckDownloadTaskService.isWatch) {
                    // An empty taskName means no event has arrived yet. A name already in taskList
                    // is skipped, which removes duplicates per user and device.
                    if (taskList != null && !taskName.isEmpty() && !taskList.contains(taskName)) {
                        TaskFailRecordModel taskFailRecordModel = new TaskFailRecordModel();
                        taskFailRecordModel.setUser_id(Global.getInstance().getUser().getUserId());
                        taskFailRecordModel.setDev_id(Global.getInstance().getCurLoginDevice().getUUID());
                        taskFailRecordModel.setTask_name(taskName);
                        // The name is added to the list before notifying so the next pass does not
                        // report it again. It is then persisted so the skip survives a restart.
                        taskList.add(taskName);
                        if (gb_NeedNotify) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TaskName", taskName);
                            Message msg = Message.obtain();
                            msg.setData(bundle);
                            msg.what = curStatus;
                            // Notifications are built on the handler's thread, not on this worker
                            // thread.
                            checkDownloadHandler.sendMessage(msg);
                        }
                        helper.save(taskFailRecordModel);
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is created when the service is instantiated, so it is bound to that thread's
     * looper.
     */
    private Handler checkDownloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            String strTaskName = msg.getData().getString("TaskName");
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    checkDownloadTaskNotification = new Notification.Builder(CheckDownloadTaskService.this)
                            .setSmallIcon(R.mipmap.icon_notification)
                            .setContentTitle(getResources().getString(R.string.xunlei_download_complete))
                            .setContentText(strTaskName)
                            .setTicker(getResources().getString(R.string.xunlei_moive_download_complete))
                            .getNotification();
                    // Both cases use the same id, so each new notification replaces the previous
                    // one instead of stacking.
                    checkDownloadNotificationManager.notify(CHECKDOWNLOAD_FLAG_ID, checkDownloadTaskNotification);
                    break;
                case DOWNLOAD_FAIL:
                    checkDownloadTaskNotification = new Notification.Builder(CheckDownloadTaskService.this)
                            .setSmallIcon(R.mipmap.icon_notification)
                            .setContentTitle("下载失败:")
                            .setContentText(strTaskName)
                            .setTicker("影片下载失败")
                            .getNotification();
                    checkDownloadNotificationManager.notify(CHECKDOWNLOAD_FLAG_ID, checkDownloadTaskNotification);
            }
        }
    };
}
