/*
 * Backs up camera photos to the logged-in device. It builds a queue of local camera files whose
 * names are not in the device's backed-up list, then runs a daemon worker thread that sends them
 * with at most four requests in flight. Each upload callback updates that file's status and the
 * finished-count map, and listeners receive progress (finished vs total), stop and completion
 * events. The worker, the upload callbacks and the stop and battery handlers all share the queue
 * statuses, the finished map, the in-flight counter and the isUploading flag. Battery and storage
 * notifications start or stop the worker; startUploadTask always rebuilds the queue before it
 * starts a new thread.
 */
package com.priviren.xcloud.app.manager;

import android.content.Context;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.OnBatteryChangeListener;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.tools.BatteryChangeNotifyUtil;
import com.priviren.xcloud.app.tools.CameraUploadUtil;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.UploadResultCallback;
import com.priviren.xcloud.model.enumType.TransmissionCode.TransmissionStatus;
import com.priviren.xcloud.model.routerubus.NetPhotoInfo;
import com.priviren.xcloud.model.routerubus.PhotoBackupedPicResponse;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.model.xcloud.UploadFile;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

//上传队列的管理和备份百分比
public class UploadQueueManager implements OnBatteryChangeListener, StorageInfoChangeListener {
    /**
     * Latest result of UBusAPI.getBackupPics. It is replaced on every queue rebuild.
     */
    private static PhotoBackupedPicResponse photoBackupedPicResponse;
    /**
     * Created eagerly, so the null branch in getInstance runs only if this field is null.
     */
    private static UploadQueueManager instance = new UploadQueueManager();

    /**
     * Unregisters only the battery listener; the storage listener added in the constructor stays
     * registered.
     */
    public void destroy() {
        BatteryChangeNotifyUtil.unregisterOnBatteryChangeListener(this);
    }

    public static UploadQueueManager getInstance() {
        if (instance == null) {
            synchronized (UploadQueueManager.class) {
                instance = new UploadQueueManager();
            }
        }
        return instance;
    }

    /**
     * Worker thread. startUploadTask and storageInfoChanged use isAlive to avoid running a second
     * one.
     */
    private Thread uploadThread;
    /**
     * Volatile because stopUploadTask, the battery handlers and the upload callbacks write it
     * while the worker loop reads it.
     */
    private volatile boolean isUploading;
    private final Global global = Global.getInstance();

    /**
     * Files chosen by the last rebuild. Entries are normally kept and their status changed in
     * place. getNextUploadFile removes only temp or remove-if-failed entries whose status it
     * cannot transfer.
     */
    private List<UploadFile> uploadFileList = new ArrayList<UploadFile>();
    /**
     * Total used for progress: the queued files plus the finished ones at rebuild time. It is
     * reset to 0 after a completed round.
     */
    private int uploadFileListNum = 0;
    /**
     * Requests sent whose callback has not yet arrived. It is incremented just before each send
     * and decremented first thing in the callback.
     */
    private AtomicInteger isUploadingNum = new AtomicInteger(0);
    /**
     * Maps the local path of each successful upload to the file name reported back. Its size is
     * the finished count for progress, and getNextUploadFile uses its keys to skip files that are
     * done.
     */
    private ConcurrentHashMap<String, String> uploadFinishKeyMap = new
            ConcurrentHashMap<String, String>();
    /**
     * Upper bound on isUploadingNum before the worker waits.
     */
    private final int maxUploadNum = 4;
    /**
     * 备份百分比监听器
     */
    private List<OnBackPercentListener> onBackPercentListenerList;

    /**
     * Registers for battery and storage events at construction, so the singleton reacts to them
     * from its first use.
     */
    private UploadQueueManager() {
        onBackPercentListenerList = new CopyOnWriteArrayList<OnBackPercentListener>();
        BatteryChangeNotifyUtil.registerOnBatteryChangeListener(this);
        StorageManager.getInstance().addStorageInfoChangeListener(this);

    }

    /**
     * Replaces the contents of the shared list instead of the reference, under its lock. A null
     * argument clears the list but leaves uploadFileListNum unchanged.
     */
    private void addToUploadQueue(List<UploadFile> uploadFileListTemp) {
        if (null == uploadFileListTemp) {
            uploadFileList.clear();
        } else {
            synchronized (uploadFileList) {
                uploadFileList.clear();
                int size = uploadFileListTemp.size();
                for (int i = 0; i < size; i++) {
                    uploadFileList.add(uploadFileListTemp.get(i));
                }
                // Example: 3 new files with 2 paths already in the finished map give a total of 5.
                // startUploadTask clears the map before rebuilding, so on that path the total is
                // just the queue size.
                uploadFileListNum = uploadFileList.size() + uploadFinishKeyMap.size();
            }
        }
    }

    /**
     * 监听自动备份百分比变化
     *
     * @param onBackPercentListener
     */
    public void registerOnBackPercentListener(OnBackPercentListener onBackPercentListener) {
        // The contains check prevents duplicate registration, so each listener gets every event
        // only once. The list is copy-on-write, so the worker and callbacks iterate a snapshot
        // while listeners are added or removed.
        if (onBackPercentListenerList != null && !onBackPercentListenerList.contains
                (onBackPercentListener)) {
            synchronized (onBackPercentListenerList) {
                onBackPercentListenerList.add(onBackPercentListener);
            }
        }
    }

    /**
     * 取消监听自动备份百分比变化
     *
     * @param onBackPercentListener
     */
    public void unRegisterOnBackPercentListener(OnBackPercentListener onBackPercentListener) {
        if (onBackPercentListenerList != null && onBackPercentListenerList.contains
                (onBackPercentListener)) {
            synchronized (onBackPercentListenerList) {
                onBackPercentListenerList.remove(onBackPercentListener);
            }
        }
    }


    /**
     * Synchronized so that overlapping battery or storage events cannot start two workers, and a
     * call while a worker is alive does nothing. If CameraUploadUtil forbids syncing, the flag is
     * cleared and no thread starts. Otherwise the order is: clear the finished map, rebuild the
     * queue, then reset the counters and start the thread, so the worker never sees results from a
     * previous round.
     */
    public synchronized void startUploadTask(final Context mContext) {
        if (uploadThread == null || !uploadThread.isAlive()) {
            if (!CameraUploadUtil.isCanExecuteSync()) {
                isUploading = false;
                return;
            } else {
                uploadFinishKeyMap.clear();
                // Runs on the caller's thread, including the router request for the backed-up
                // list, before the worker exists.
                getUploadSncFileFromRouter(mContext);
                isUploading = true;
                isUploadingNum.set(0);
                uploadThread = new Thread() {
                    @Override
                    public void run() {
                        String phoneName = SystemUtil.getPhotoBackDirName(mContext);
                        // First progress report for this round, normally 0 of the queue size.
                        if (onBackPercentListenerList != null && onBackPercentListenerList.size() >
                                0) {
                            for (OnBackPercentListener onBackPercentListener :
                                    onBackPercentListenerList) {
                                onBackPercentListener.onBackPercentChanging(uploadFinishKeyMap.size
                                        (), uploadFileListNum);
                            }
                        }
                        while (isUploading) {
                            UploadFile uploadFile = getNextUploadFile();
                            if (null != uploadFile) {
                                // With four requests in flight, waits in 2 s steps until a
                                // callback frees a slot or isUploading is cleared.
                                if (isUploadingNum.get() >= maxUploadNum) {
                                    do {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } while (isUploadingNum.get() >= maxUploadNum &&
                                            UploadQueueManager.this.isUploading);
                                }
                                // Marked TRANSMITING before sending, so the next pass of
                                // getNextUploadFile skips this entry while its request is pending.
                                uploadFile.setTransmissionStatus(TransmissionStatus.TRANSMITING
                                        .getValue());
                                isUploadingNum.incrementAndGet();
                                // Captured for the callback, which finds the queue entry by this
                                // path.
                                final String sentPath = uploadFile.getUploadFileLocalPath();
                                // Uploads to the IP of the current login device, into the backup
                                // directory named for this phone by SystemUtil.
                                XCloudAPI.UploadFileByHttp(uploadFile.getUploadFileLocalPath(),
                                        global.getCurLoginDevice().getIp(), phoneName, new
                                                UploadResultCallback() {
                                                    @Override
                                                    public void OnUploadReturn(String strFileName,
                                                                               boolean bOk) {
                                                        // Frees the slot before searching the queue, so the
                                                        // waiting worker can continue even if no entry
                                                        // matches.
                                                        isUploadingNum.decrementAndGet();
                                                        for (Iterator<UploadFile> iterator =
                                                                uploadFileList.iterator(); iterator
                                                                .hasNext(); ) {
                                                            UploadFile uploadFile = iterator.next();

                                                            // The upload result is matched by the local path
                                                            // of the file sent with this request, so files
                                                            // sharing a name resolve to their own entry.
                                                            if (uploadFile.getUploadFileLocalPath().equals
                                                                    (sentPath)) {
                                                                if (bOk) {
                                                                    uploadFile
                                                                            .setTransmissionStatus
                                                                                    (TransmissionStatus
                                                                                            .SUCCESS
                                                                                            .getValue());
                                                                    // Keyed by local path, so the finished count grows
                                                                    // by one for each distinct file.
                                                                    uploadFinishKeyMap.put
                                                                            (uploadFile
                                                                                            .getUploadFileLocalPath(),
                                                                                    strFileName);

                                                                    if (isUploading &&
                                                                            null !=
                                                                                    onBackPercentListenerList
                                                                                    && onBackPercentListenerList
                                                                                    .size() > 0) {
                                                                        for
                                                                                (OnBackPercentListener
                                                                                         onBackPercentListener :
                                                                                onBackPercentListenerList) {
                                                                            onBackPercentListener
                                                                                    .onBackPercentChanging
                                                                                            (uploadFinishKeyMap
                                                                                                    .size
                                                                                                            (),
                                                                                                    uploadFileListNum);
                                                                        }
                                                                    }
                                                                } else {
                                                                    // FAILED_NET_ERROR is a status isCanTransfer
                                                                    // accepts, so this file is offered again on a later
                                                                    // pass of the worker loop.
                                                                    XLog.d(strFileName + "备份失败");
                                                                    uploadFile
                                                                            .setTransmissionStatus
                                                                                    (TransmissionStatus
                                                                                            .FAILED_NET_ERROR
                                                                                            .getValue());
                                                                    if (UploadQueueManager.this.isUploading) {
                                                                        // After a failure, asks the device for its picture
                                                                        // status. A nonzero value, which storageInfoChanged
                                                                        // also treats as grounds not to start, ends the
                                                                        // worker loop and tells listeners the backup
                                                                        // stopped.
                                                                        PhotoMtdInforResponse mtdResponse = UBusAPI.getPicMtd();
                                                                        if (mtdResponse.getPic_status() != 0) {
                                                                            if (onBackPercentListenerList != null && onBackPercentListenerList.size() > 0) {
                                                                                for (OnBackPercentListener onBackPercentListener : onBackPercentListenerList) {
                                                                                    onBackPercentListener.onBackStop();
                                                                                }
                                                                            }
                                                                            isUploading = false;
                                                                        }
                                                                    }
                                                                }

                                                                // Only the first entry with the sent path is
                                                                // updated.
                                                                break;
                                                            }
                                                        }

                                                    }
                                                }
                                );
                                try {
                                    // Waits 500 ms between sends, which limits how fast requests
                                    // are issued even below the cap.
                                    Thread.sleep(500);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 是否上传完毕
                                if (getIsUploadFileComp()) {
                                    // 通知备份完毕
                                    if (uploadFinishKeyMap.size() > 0) {
                                        // A round counts as complete only if something finished,
                                        // so an empty or already-done queue does not fire
                                        // onBackComp every 30 s. Entries stay marked SUCCESS, so
                                        // clearing the map does not make them eligible again.
                                        uploadFinishKeyMap.clear();
                                        uploadFileListNum = 0;
                                        isUploadingNum.set(0);
                                        if (isUploading && null != onBackPercentListenerList &&
                                                onBackPercentListenerList.size() > 0) {
                                            for (OnBackPercentListener onBackPercentListener :
                                                    onBackPercentListenerList) {
                                                onBackPercentListener.onBackComp();
                                            }
                                        }
                                    }
                                    // Idle wait when nothing is left. The queue is not rebuilt
                                    // here, so new photos wait for the next startUploadTask.
                                    try {
                                        Thread.sleep(30000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // Files are still in flight or retryable but none is
                                        // eligible yet, so the worker checks again after 500 ms.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                };
                // Daemon, so this thread alone does not keep the process's JVM running.
                uploadThread.setDaemon(true);
                uploadThread.start();
            }
        }
    }


    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Count of distinct files uploaded successfully in the current round.
     */
    public synchronized int getUploadedNum() {
        return uploadFinishKeyMap.size();
    }

    /**
     * Total for the current round as set by addToUploadQueue, or 0 after completion.
     */
    public synchronized int getNeedUploadedNum() {
        return uploadFileListNum;
    }

    /**
     * True only while a worker thread exists and is alive.
     */
    public boolean getIsUploadThreadStart() {
        return !(uploadThread == null || !uploadThread.isAlive());
    }

    /**
     * Walks the queue in order and returns the first file that can be sent, updating statuses
     * along the way. Files in the finished map are marked SUCCESS, and files missing on disk
     * become FAILED_LOCAL_FILE_NOT_EXIST so they are not checked again. Any exception during the
     * walk yields null, which the worker treats as no file this pass.
     */
    private UploadFile getNextUploadFile() {
        if (uploadFileList == null) {
            return null;
        }
        UploadFile uploadFile = null;
        try {
            for (Iterator<UploadFile> iterator = uploadFileList.iterator(); iterator.hasNext(); ) {
                uploadFile = iterator.next();
                if (uploadFinishKeyMap.containsKey(uploadFile.getUploadFileLocalPath())) {
                    uploadFile.setTransmissionStatus(TransmissionStatus.SUCCESS.getValue());
                    continue;
                }
                TransmissionStatus curTransmissionStatus = uploadFile.getTransmissionStatus();
                if (curTransmissionStatus == TransmissionStatus.SUCCESS
                        || curTransmissionStatus == TransmissionStatus.TRANSMITING
                        || curTransmissionStatus == TransmissionStatus
                        .FAILED_LOCAL_FILE_NOT_EXIST) {
                    continue;
                }

                File file = new File(uploadFile.getUploadFileLocalPath());
                if (!file.exists()) {
                    uploadFile.setTransmissionStatus(TransmissionStatus
                            .FAILED_LOCAL_FILE_NOT_EXIST.getValue());
                    continue;
                }
                // Only WAITING and FAILED_NET_ERROR reach the return below. An entry in any other
                // status is skipped, and it is removed when it is a temp task or marked
                // remove-if-failed.
                if (!isCanTransfer(curTransmissionStatus)) {
                    if (uploadFile.isTempTask() || uploadFile.isRemoveIfFailed()) {
                        iterator.remove();
                    }
                    continue;
                }

                return uploadFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when no entry is TRANSMITING, WAITING or FAILED_NET_ERROR. An empty list, or an
     * exception during the walk, also gives true.
     */
    private boolean getIsUploadFileComp() {
        if (uploadFileList != null) {
            try {
                for (Iterator<UploadFile> iterator = uploadFileList.iterator(); iterator.hasNext
                        (); ) {
                    UploadFile uploadFile = iterator.next();
                    TransmissionStatus curTransmissionStatus = uploadFile.getTransmissionStatus();
                    if (curTransmissionStatus == TransmissionStatus.TRANSMITING
                            || curTransmissionStatus == TransmissionStatus.WAITING
                            || curTransmissionStatus == TransmissionStatus.FAILED_NET_ERROR) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * True when any entry is WAITING, FAILED_NET_ERROR or TRANSMITING. An exception during the
     * walk gives false.
     */
    public boolean getIsUploadingFile() {
        if (uploadFileList != null) {
            try {
                for (Iterator<UploadFile> iterator = uploadFileList.iterator(); iterator.hasNext
                        (); ) {
                    UploadFile uploadFile = iterator.next();
                    TransmissionStatus curTransmissionStatus = uploadFile.getTransmissionStatus();
                    if (curTransmissionStatus == TransmissionStatus.WAITING
                            || curTransmissionStatus == TransmissionStatus.FAILED_NET_ERROR
                            || curTransmissionStatus == TransmissionStatus.TRANSMITING) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only WAITING and FAILED_NET_ERROR entries may be sent or resent.
     */
    private boolean isCanTransfer(TransmissionStatus curTransmissionStatus) {
        if (curTransmissionStatus != TransmissionStatus.FAILED_NET_ERROR && curTransmissionStatus
                != TransmissionStatus.WAITING) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the flag, interrupts any sleep in the worker, and blocks the caller until the worker
     * exits, then notifies listeners. The elapsed stop time is logged.
     */
    public void stopUploadTask() {
        if (uploadThread != null && uploadThread.isAlive()) {
            long startTime = System.currentTimeMillis();
            isUploading = false;
            uploadThread.interrupt();
            try {
                uploadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long endTime = System.currentTimeMillis();
            XLog.d("停止相册备份耗时" + (endTime - startTime) + " 毫秒");
            if (null != onBackPercentListenerList && onBackPercentListenerList.size() > 0) {
                for (OnBackPercentListener onBackPercentListener : onBackPercentListenerList) {
                    onBackPercentListener.onBackStop();
                }
            }
        }
    }

    /**
     * Rebuilds the queue from the camera files found by ScanAblumManager, leaving out files whose
     * name matches a picture the device already reports. If the response is not successful, the
     * backed-up list stays empty and every camera file is queued. Example: local a.jpg and b.jpg
     * with the device listing a.jpg queues only b.jpg. Matching uses the file name only, not the
     * path.
     */
    public synchronized void getUploadSncFileFromRouter(Context mContext) {
        List<UploadFile> uploadFileList = new ArrayList<UploadFile>();
        List<File> filelist = ScanAblumManager.getInstance().getCameraFiles();
        photoBackupedPicResponse = UBusAPI.getBackupPics(mContext);
        List<NetPhotoInfo> backedList = new ArrayList<NetPhotoInfo>();
        if (photoBackupedPicResponse.isxCloudSuccess()) {
            backedList = photoBackupedPicResponse.getPiclist();
        }

        // No camera files: the queue is emptied and the total becomes the finished-map size.
        if (filelist == null || filelist.size() < 1) {
            addToUploadQueue(uploadFileList);
            return;
        }
        if (backedList == null || backedList.size() < 1) {
            for (int i = 0; i < filelist.size(); i++) {
                String absolutePath = filelist.get(i).getAbsolutePath();
                UploadFile uploadFile = new UploadFile(absolutePath, filelist.get(i).getName());
                uploadFileList.add(uploadFile);
            }
            addToUploadQueue(uploadFileList);
            return;
        }
        for (int i = 0; i < filelist.size(); i++) {
            boolean has = false;
            for (int j = 0; j < backedList.size(); j++) {
                // Linear search of the backed-up list for each local file, comparing names
                // exactly.
                if (filelist.get(i).getName().equals(backedList.get(j).getPicName())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                File fileSyncRecord = filelist.get(i);
                UploadFile uploadFile = new UploadFile(fileSyncRecord.getAbsolutePath(),
                        fileSyncRecord.getName());
                uploadFileList.add(uploadFile);
            }
        }
        addToUploadQueue(uploadFileList);
    }

    /**
     * Reacts only when no worker is alive. The picture-status query runs on a pool thread, and the
     * upload starts only when that status is 0.
     */
    @Override
    public void storageInfoChanged(List<TFCard> tfCards) {
        if (uploadThread == null || !uploadThread.isAlive()) {
            ThreadManager.getInstance().excuteTask(new Runnable() {
                @Override
                public void run() {
                    PhotoMtdInforResponse response = UBusAPI.getPicMtd();
                    if (response.getPic_status() == 0) {
                        startUploadTask(global.getApplicationContext());
                    }
                }
            });
        }
    }

    /**
     * Charging starts the backup. Otherwise the backup stops only when the low-battery option is
     * on and the stored level is below Global.lowBatteryLevel.
     */
    @Override
    public void onBatteryIsCharging(boolean isCharging) {
        if(isCharging){
            XLog.d("相册备份：正在充电开启备份");
            startUploadTask(global.getApplicationContext());
        } else{
            if (global.getBatterylevelLowStopAsync() && global.getBatteryLevel() < Global
                    .lowBatteryLevel) {
                XLog.d("相册备份：正在充电关闭充电电量低关闭备份");
                stopUploadTask();
            }
        }
    }

    /**
     * Same rule as onBatteryIsCharging, applied to the device's charging switch instead of the
     * charging state.
     */
    @Override
    public void onDeviceOpenCharging(boolean isOpenCharging) {
        if(isOpenCharging){
            XLog.d("相册备份：开启充电开启备份");
            startUploadTask(global.getApplicationContext());
        } else{
            if (global.getBatterylevelLowStopAsync() && global.getBatteryLevel() < Global
                    .lowBatteryLevel) {
                XLog.d("相册备份：关闭充电电量低关闭备份");
                stopUploadTask();
            }
        }
    }

    /**
     * Compares Global's stored battery level, not the batteryLevel argument, and stops only when
     * the device is also not charging.
     */
    @Override
    public void onBatteryLevelChange(int batteryLevel) {
        if (global.getBatterylevelLowStopAsync() && global.getBatteryLevel() < Global
                .lowBatteryLevel && !global.isCharge()) {
            XLog.d("相册备份：电量低关闭备份");
            stopUploadTask();
        }
    }

    /**
     * 自动备份进度改变监听器
     *
     */
    public interface OnBackPercentListener {
        /**
         * 备份百分比改变
         *
         * @param backceded  已备份
         * @param totalCount 需要备份的
         */
        void onBackPercentChanging(int backceded, int totalCount);

        /**
         * 停止备份
         */
        void onBackStop();

        /**
         * 备份完成
         */
        void onBackComp();
    }
}
