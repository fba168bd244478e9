/*
 * Keeps a local photo scan in step with the device's external image store. A ContentObserver on
 * MediaStore images triggers a debounced rescan when the photo count changes, and each non-null
 * start intent triggers an immediate one. Scans are handed to ThreadManager rather than run on the
 * caller's thread. The service also listens for scan completion and, if the upload queue is busy,
 * asks it to fetch its file list from the router. Observer and scan listener are registered in
 * onCreate and removed in onDestroy.
 */
package com.priviren.xcloud.app.widget.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.priviren.xcloud.app.interfaces.OnScanFileListener;
import com.priviren.xcloud.app.manager.ScanAblumManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UploadQueueManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步当前登录用户的本地文件夹
 */
public class LocalInspectService extends Service implements OnScanFileListener{
    private Context context;

    private Handler handler;

    /** 信息变化的时候，配置的延迟执行信息上传的时间*/
    private long scanDelayTime = 1000L;

    private Timer scanImageTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the observer, which needs a Context to call fileCountHasChange.
        context = this;
        registerContentObserver(this);

        ScanAblumManager.getInstance().registerOnScanFileListener(this);
    }

    /**
     * Built during construction, while handler is still null, so onChange is delivered without a
     * Handler on the thread that dispatches the notification.
     */
    private ContentObserver contentObserverImage = new ContentObserver(handler){

        @Override
        public void onChange(boolean selfChange) {
            // Only a changed file count schedules work, so edits that keep the count the same
            // trigger no scan.
            boolean hasChange = ScanAblumManager.fileCountHasChange(context);
            if (hasChange) {

                // Debounce: each new change cancels the pending timer and starts a fresh 1000 ms
                // wait, so changes at 0, 400 and 800 ms yield one scan near 1800 ms.
                if (scanImageTimer != null) {
                    scanImageTimer.cancel();
                }
                scanImageTimer = new Timer();
                scanImageTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scanLocalFiles();
                        // Cancels the timer after its single run so its background thread ends.
                        scanImageTimer.cancel();
                    }
                }, scanDelayTime);

            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart by the system, skips the rescan; both branches return the
        // default start result.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }else{
            //重新扫描本地文件
            scanLocalFiles();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterContentObserver(this);
        ScanAblumManager.getInstance().unregisterOnScanFileListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void scanLocalFiles(){
        //开启扫描相册的线程
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                    ScanAblumManager.getInstance().scanLocalImage(getApplicationContext());
            }
        });
    }

    public void registerContentObserver(Context context){
        ContentResolver contentResolver = context.getContentResolver();
        // notifyForDescendants is true, so changes to individual image rows under the collection
        // URI also fire onChange.
        contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, contentObserverImage);
    }

    public void unregisterContentObserver(Context context){
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(contentObserverImage);
    }

    @Override
    public void onScanFileFinished() {
        // Only while uploads are running does a finished scan refresh the upload source from the
        // router.
        if(UploadQueueManager.getInstance().isUploading()){
            UploadQueueManager.getInstance().getUploadSncFileFromRouter(getApplicationContext());
        }
    }
}
