/*
 * Runs a long-lived background Service that turns string actions from start intents into start,
 * stop or force calls on the shared storage-check, heartbeat, upload and download singletons.
 * onCreate caches the manager singletons and subscribes to Global's network listener. onStart then
 * dispatches each intent's action, and onDestroy stops storage checks and uploads and
 * unsubscribes. Every network-type change reported through the listener forces an immediate
 * heartbeat. No binding is offered, so callers drive it only with startService intents whose
 * action is one of the OPTION constants.
 */
package com.priviren.xcloud.app.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.LongConnectManager;
import com.priviren.xcloud.app.manager.MessageManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.UploadQueueManager;
import com.priviren.xcloud.model.enumType.CommonCode;

public class ConnService extends Service implements OnNetWorkChangeListener {
    /**
     * Action codes matched against Intent.getAction() in onStart; any other action value is
     * ignored.
     */
    public static final String OPTION_START_REMOTE_STORAGE_CHECKED = "1";
    public static final String OPTION_STOP_REMOTE_STORAGE_CHECKED = "2";
    public static final String OPTION_START_HEART_BEAT = "3";
    public static final String OPTION_STOP_HEART_BEAT = "4";
    public static final String OPTION_FORCE_HEART = "5";
    public static final String OPTION_REMOTE_STORAGE_FORCE = "6";
    public static final String OPTION_STOP_ALL_STACK = "20";
    public static final String OPTION_START_ALL_STACK = "21";

    private Global global = Global.getInstance();

    private StorageManager storageManager;

    private LongConnectManager longConnectManager;

    private MessageManager messageManager;

    private UploadQueueManager uploadQueueManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fills the shared Global context only when it is still empty, so a context already set
        // elsewhere is kept.
        if (global.getApplicationContext() == null) {
            global.setApplicationContext(getApplicationContext());
        }
        // Managers are fetched once here; onStart and onDestroy use these fields, so they rely on
        // onCreate having run first, which the framework does before any start call.
        storageManager = StorageManager.getInstance();
        longConnectManager = LongConnectManager.getInstance();
        messageManager = MessageManager.getInstance();
        uploadQueueManager = UploadQueueManager.getInstance();

        // Registration here is paired with unRegisterNetworkListener in onDestroy.
        global.registerNetworkListener(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent carries no action, so nothing runs; unknown actions fall through every
        // branch and are also ignored.
        if (intent != null) {
            String action = intent.getAction();

            if (OPTION_START_REMOTE_STORAGE_CHECKED.equals(action)) {
                storageManager.startStorageCheck();
            } else if (OPTION_STOP_REMOTE_STORAGE_CHECKED.equals(action)) {
                storageManager.stopStorageCheck();
            } else if (OPTION_REMOTE_STORAGE_FORCE.equals(action)) {
                storageManager.forceStorageCheck();
            } else if (OPTION_START_HEART_BEAT.equals(action)) {
                longConnectManager.startHeart(getApplicationContext());
            } else if (OPTION_STOP_HEART_BEAT.equals(action)) {
                longConnectManager.stopHeart();
            } else if (OPTION_FORCE_HEART.equals(action)) {
                longConnectManager.forceHeart();
            } else if (OPTION_STOP_ALL_STACK.equals(action)) {
                // Stops the heartbeat, storage checks and the upload task; the download data
                // thread started by OPTION_START_ALL_STACK is not touched by this branch.
                longConnectManager.stopHeart();
                storageManager.stopStorageCheck();
                uploadQueueManager.stopUploadTask();
            } else if (OPTION_START_ALL_STACK.equals(action)) {
                // Starts all four background jobs in this order: heartbeat, storage check, upload
                // task, then the download data thread.
                longConnectManager.startHeart(getApplicationContext());
                storageManager.startStorageCheck();
                uploadQueueManager.startUploadTask(getApplicationContext());
                DownloadTaskManager.getInstance().startGetDataThread();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat is left as it is here; only the stop actions in onStart call stopHeart.
        storageManager.stopStorageCheck();
        uploadQueueManager.stopUploadTask();
        global.unRegisterNetworkListener(this);
    }

    @Override
    public void onNetWorkChange(CommonCode.NetworkType curType) {
        // Any network type change, including a change to NONE, forces a heartbeat; exceptions are
        // printed and swallowed so a failing heartbeat does not propagate out of the listener
        // callback.
        try {
            System.out.println("网络监听curType>>>>>>>>>>>>>>>>>>>>>" + curType);
            longConnectManager.forceHeart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
