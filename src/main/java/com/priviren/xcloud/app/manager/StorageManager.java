/*
 * Tracks the router's storage disks: a daemon polling thread asks UBusAPI.GetTFCardStatus for the
 * disk list about every 15 seconds while Global reports a connection. Each round it derives the
 * disks usable for Xunlei downloads and compares both lists with snapshots kept in Global. On a
 * difference it hands old and new lists to Global's notify methods; otherwise it overwrites the
 * snapshot. Every successful round then passes the full list to registered listeners. The query
 * methods filter Global's history snapshot, so they reflect the last completed poll;
 * startStorageCheck must run first, and stopStorageCheck clears the loop flag, interrupts and
 * joins.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.RouterCommonCode.StorageDeviceStatus;
import com.priviren.xcloud.model.routerubus.RouterTFCardResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorageManager {


    public static final int HAS_64GB_TFCARD = 0;//存在大于55G的可用磁盘
    public static final int NO_64GB_TFCARD = 1;//不存在大于55G的可用磁盘
    public static final int NO_TFCARD = 2;//没有检查到任何可用磁盘

    private Global global = Global.getInstance();
    /**
     * Created eagerly when the class loads, so getInstance returns this same object and its null
     * branch does not run in normal use.
     */
    private static StorageManager deviceManager = new StorageManager();//确保对象唯一

    /**
     * Copy-on-write iteration lets notifyStorageInfoChanged walk a stable snapshot even if
     * listeners are added or removed during a callback.
     */
    private CopyOnWriteArrayList<StorageInfoChangeListener> listeners = new CopyOnWriteArrayList<StorageInfoChangeListener>();

    private RemoteStorageCheckThread remoteStorageCheckThread;
    /**
     * Volatile because the polling loop reads it on its own thread while start, stop and
     * getThreadUp write it from callers' threads.
     */
    private volatile boolean isChecking = false;

    private StorageManager() {
        global = Global.getInstance();
    }

    public static StorageManager getInstance() {
        if (deviceManager == null) {
            deviceManager = new StorageManager();
        }
        return deviceManager;
    }


    /**
     * Locking makes the contains check and the add one step, so a listener is never registered
     * twice; null is ignored.
     */
    public void addStorageInfoChangeListener(StorageInfoChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener);
        }
    }

    public void removeStorageInfoChangeListener(StorageInfoChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread, which is the polling thread when called from the loop, so
     * listeners must not block it for long.
     */
    public void notifyStorageInfoChanged(List<TFCard> tfCards) {
        for (StorageInfoChangeListener listener : listeners) {
            listener.storageInfoChanged(tfCards);
        }
    }

    /**
     * Sets the flag and interrupts the running poller, cutting its 15-second sleep short so the
     * next query starts at once; it does nothing when no poller is alive.
     */
    public void getThreadUp() {
        if (null != remoteStorageCheckThread && remoteStorageCheckThread.isAlive()) {
            isChecking = true;
            remoteStorageCheckThread.interrupt();
        }
    }


    /**
     * Asks ConnService to run the action string "6"; the intent carries no other data.
     */
    public static void forceHeartTask(Context context) {
        Intent serviceIntent = new Intent(context, ConnService.class);
        serviceIntent.setAction("6");
        context.startService(serviceIntent);
    }

    /**
     * 启动磁盘检测
     */
    public synchronized void startStorageCheck() {
        // Only one poller runs at a time: a new thread starts only when none exists or the old one
        // has finished. Daemon status keeps the thread from holding the process open.
        if (null == remoteStorageCheckThread || !remoteStorageCheckThread.isAlive()) {
            isChecking = true;
            remoteStorageCheckThread = new RemoteStorageCheckThread();
            remoteStorageCheckThread.setDaemon(true);
            remoteStorageCheckThread.start();
        }

    }


    /**
     * 停止检测磁盘空间
     */
    public synchronized void stopStorageCheck() {
        // The flag is cleared before the interrupt so the woken loop sees false and leaves; join
        // then blocks until run returns. Because the method is synchronized, a concurrent
        // startStorageCheck waits until the join completes.
        if(remoteStorageCheckThread != null && remoteStorageCheckThread.isAlive()){
            long start =  System.currentTimeMillis();
            isChecking = false;
            remoteStorageCheckThread.interrupt();
            try {
                remoteStorageCheckThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long end =  System.currentTimeMillis();
            XLog.d("停止磁盘检测耗时"+(end-start)+" 毫秒");
        }


    }

    /**
     * Unlike getThreadUp it leaves the flag alone, so an interrupt during a stop does not restart
     * polling.
     */
    public void forceStorageCheck() {
        if (remoteStorageCheckThread != null && remoteStorageCheckThread.isAlive() && isChecking) {
            remoteStorageCheckThread.interrupt();
        }
    }



    /**
     * Returns true when the router list differs from Global's history snapshot in size, membership
     * by equals, or the status of any disk matched by uuid. Example: history [A online, B full],
     * router [A online, B online] gives B a different status, so the result is true.
     */
    private boolean isNotifyTfChange(List<TFCard> tfListFromRouter) {
        boolean isNotity = true;
        List<TFCard> historyTfCardList = global.getHistoryTfCardList();
        if (historyTfCardList.size() != tfListFromRouter.size()) {
            isNotity = true;
        } else {
            // Equal sizes and an empty history mean both lists are empty, which counts as no
            // change.
            if (historyTfCardList.isEmpty()) {
                isNotity = false;
            } else {
                int i = 0;
                for (TFCard hisTFCard : historyTfCardList) {
                    if (tfListFromRouter.contains(hisTFCard)) {
                        StorageDeviceStatus hisStorageStatus = hisTFCard.getStorageDeviceStatus();
                        TFCard serTFard = null ;
                        for(TFCard temp: tfListFromRouter){
                            // Membership above relies on TFCard.equals, while the status
                            // comparison pairs cards by uuid.
                            if(temp.getUuid().equals(hisTFCard.getUuid())){
                                serTFard = temp;
                                break;
                            }
                        }
                        StorageDeviceStatus serStorageStatus = serTFard.getStorageDeviceStatus();
                        if (serStorageStatus == hisStorageStatus) {
                            i++;
                        } else {
                            isNotity = true;
                            break;
                        }
                    } else {
                        isNotity = true;
                        break;
                    }
                }


                // i counts history disks whose status matched; the loop breaks on any mismatch, so
                // only a full run reaches the history size and reports no change.
                if (i == historyTfCardList.size()) {
                    isNotity = false;
                }
            }
        }
        return isNotity;
    }



    /**
     * Compares the new Xunlei-usable list with Global's Xunlei snapshot by path only; status
     * changes of matching paths are not a change here.
     */
    private boolean isNotifyXunleifChange(List<TFCard> useableTfList) {
         boolean isNotity  = true ;
         List<TFCard> xunleiTfCardList = global.getXunleiTfCardList();

         // No snapshot yet: a change exists only if some disk is usable now.
         if(xunleiTfCardList == null) {
             isNotity  = !useableTfList.isEmpty() ;
         }else if(xunleiTfCardList.size()!= useableTfList.size()){
             isNotity = true;
         }else if(xunleiTfCardList.isEmpty()){
             isNotity = false ;
         }else{
             int i = 0;
             // Counts snapshot entries whose Xunlei path appears in the new list, ignoring case.
             // Example: snapshot ["/a", "/b"], new ["/A", "/c"] gives i = 1, under the size of 2,
             // so the default true stands.
             for (TFCard hisTFCard : xunleiTfCardList) {
                 int count =   useableTfList.size();
                 for(int j=0 ;j<count ; j++){
                     TFCard curTFCard = useableTfList.get(j);
                     if(curTFCard.getXunleiPath().equalsIgnoreCase(hisTFCard.getXunleiPath())){
                         i++;
                         break;
                     }else  if(j==useableTfList.size()){
                         isNotity = true ;
                     }
                 }
             }

             if(i==xunleiTfCardList.size()){
                 isNotity = false;
             }
         }
         return isNotity;
    }


    /**
     * 检查是否盘符异常了
     */
    public boolean  isTfcardDisConnect(List<TFCard> hisToryTfList, List<TFCard> tfListFromRouter ){
        boolean isDisConnect = false ;

        // Only disks not already offline in the history can newly drop out, so the rest are
        // skipped.
        List<TFCard> onLineTfcardList = new ArrayList<TFCard>() ; //历史记录中未离线的磁盘
        for(TFCard tfCard:  hisToryTfList){
            if(tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.OFFLINE){
                onLineTfcardList.add(tfCard);
            }
        }

        for(TFCard temp: onLineTfcardList){
            int index = tfListFromRouter.indexOf(temp);
            // indexOf uses TFCard.equals to find the same disk in the router list.
            if(index <0){
                //有的盘符从路由器端是没有反馈过来的;
                if(temp.getMountDir().contains("mnt/s")){
                    //查看盘符，如果是属于路由器端的，则可以判定是路由器端掉了
                    isDisConnect = true;
                    break;
                }
            }else{
                //有的盘符是反馈过来了，查看盘符
                TFCard newTfCard = tfListFromRouter.get(index);
                if(newTfCard.getStorageDeviceStatus() == StorageDeviceStatus.OFFLINE && newTfCard.getMountDir().contains("mnt/s")){
                    isDisConnect = true;
                    break;
                }
            }
        }


        return  isDisConnect ;
    }



    /**
     * Each pass updates the Xunlei snapshot, then the history snapshot, then listeners;
     * isTfcardDisConnect and the query methods read what this loop stores.
     */
    private class RemoteStorageCheckThread extends MyThread {
        @Override
        public void run() {
            // The loop ends only when isChecking is false at the top of a pass; an interrupt alone
            // just ends the sleep early.
            while (isChecking) {
                if (global.isConnected()) {
                    // Uses the shared session id from ConnectionConstant, with 0L as the second
                    // argument.
                    RouterTFCardResponse result = UBusAPI.GetTFCardStatus(ConnectionConstant.SESSIONID, 0L);
                    if (result.isSuccess()) {
                        List<TFCard> tfListFromRouter = result.getTfCards();
                        // A missing list counts as no disks, so the snapshots and listeners see an
                        // empty list and the statistics event 80/84 is logged.
                        if(tfListFromRouter ==null ){
                            tfListFromRouter = new ArrayList<TFCard>();
                            UMengManager.setUMengSatisticsOtherEvent(global.getApplicationContext(), 80, 84);
                        }

                        // Usable for Xunlei means a non-empty Xunlei path and a status other than
                        // OFFLINE and BROKEN; FULL and REDONLY disks stay in.
                        List<TFCard> useableTfList = new ArrayList<TFCard>();
                        for(TFCard tfCard : tfListFromRouter){
                            if(!TextUtils.isEmpty(tfCard.getXunleiPath()) && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN){
                                useableTfList.add(tfCard);
                            }
                        }
                        if(isNotifyXunleifChange(useableTfList)){
                            // Sorting uses TFCard's natural order and happens only on the notify
                            // path; an unchanged list is stored as received.
                            Collections.sort(useableTfList);
                            global.notifyXunleiPathChanged(global.getXunleiTfCardList(),useableTfList);
                        }else{
                            global.setXunleiTfCardList(useableTfList);
                        }


                        // Must run after the Xunlei step, because both read different Global
                        // snapshots and this one uses the unfiltered list.
                        if (isNotifyTfChange(tfListFromRouter)) {
                            global.notifyRemoteStorageChanged(global.getHistoryTfCardList(), tfListFromRouter);
                        } else {
                            global.setHistoryTfCardList(tfListFromRouter);
                        }
                        //通知
                        notifyStorageInfoChanged(tfListFromRouter);
                    } else {
                        UMengManager.setUMengSatisticsOtherEvent(global.getApplicationContext(), 80, 84);
                    }

                    // The 15000 ms pause is what getThreadUp, forceStorageCheck and
                    // stopStorageCheck interrupt; the exception is swallowed so the loop moves on
                    // to its flag check.
                    try {
                        Thread.sleep(15000L);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
        /**
         * Same effect as stopStorageCheck without the join, so the caller does not wait for the
         * thread to end.
         */
        @Override
        public void stopThread() {
            isChecking = false;
            interrupt();
        }
    }



    /**
     * Returns true as soon as one history disk passes the filter; the local named isDisConnect
     * holds that result. OFFLINE and BROKEN are always excluded, REDONLY also when
     * whithOutReadonly is set, and FULL also when withOutFull is set. An empty history gives
     * false.
     */
    public  boolean isUseableTfcard(boolean whithOutReadonly,boolean withOutFull ){
        boolean isDisConnect = false ;
        List<TFCard> hisToryTfList = global.getHistoryTfCardList();
        for(TFCard tfCard:  hisToryTfList){
            //普通文件服务 ，下载路径，首页显示，所有目录   4个地方需求不一样，有的需排除offline和readonly ,有的需排除offline和full
            if(whithOutReadonly && withOutFull){
                if(tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY
                   && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN
                        ){
                    isDisConnect = true;
                    break;
                }
            }else  if(!whithOutReadonly && withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    isDisConnect = true;
                    break;
                }
            }else  if(whithOutReadonly && !withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    isDisConnect = true;
                    break;
                }
            } else {
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    isDisConnect = true;
                    break;
                }
            }
        }
        return  isDisConnect ;
    }


    /**
     * Same four filters as the two-argument form; when withOutTfcard is set, a disk whose mount
     * directory contains "/mnt/mmcblk" never counts as usable.
     */
    public  boolean isUseableTfcard(boolean whithOutReadonly,boolean withOutFull,boolean withOutTfcard ){
        boolean isDisConnect = false ;
        List<TFCard> hisToryTfList = global.getHistoryTfCardList();
        for(TFCard tfCard:  hisToryTfList){
            //普通文件服务 ，下载路径，首页显示，所有目录   4个地方需求不一样，有的需排除offline和readonly ,有的需排除offline和full ,以及排除TF卡。
            if(whithOutReadonly && withOutFull){
                // The negated term passes every disk when withOutTfcard is false and rejects
                // mmcblk mounts when it is true.
                if(tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY
                        && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN
                        && !(withOutTfcard &&  tfCard.getMountDir().contains("/mnt/mmcblk"))
                        ){
                    isDisConnect = true;
                    break;
                }
            }else  if(!whithOutReadonly && withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN && !(withOutTfcard &&  tfCard.getMountDir().contains("/mnt/mmcblk")))  {
                    isDisConnect = true;
                    break;
                }
            }else  if(whithOutReadonly && !withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN && !(withOutTfcard &&  tfCard.getMountDir().contains("/mnt/mmcblk")))  {
                    isDisConnect = true;
                    break;
                }
            } else {
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN && !(withOutTfcard &&  tfCard.getMountDir().contains("/mnt/mmcblk")))  {
                    isDisConnect = true;
                    break;
                }
            }
        }
        return  isDisConnect ;
    }



    /**
     * Collects every history disk that passes the same status filters as isUseableTfcard, keeping
     * the snapshot's order; an empty history gives an empty list, never null.
     */
    public List<TFCard> getUseableTfcardList(boolean whithOutReadonly,boolean withOutFull ){
        List<TFCard> hisToryTfList = global.getHistoryTfCardList();
        List<TFCard> useableTfList = new ArrayList<TFCard>();
        for(TFCard tfCard:  hisToryTfList){
            //普通文件服务 ，下载路径，首页显示，所有目录   4个地方需求不一样，有的需排除offline和readonly ,有的需排除offline和full
            if(whithOutReadonly && withOutFull){
                if(tfCard.getStorageDeviceStatus() != StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY
                        && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN
                        ){
                    useableTfList.add(tfCard);
                }
            }else  if(!whithOutReadonly && withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    useableTfList.add(tfCard);
                }
            }else  if(whithOutReadonly && !withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    useableTfList.add(tfCard);
                }
            } else {
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    useableTfList.add(tfCard);
                }
            }
        }
        return  useableTfList ;
    }

    /**
     * Adds the "/mnt/mmcblk" mount exclusion to the two-argument form, so with withOutTfcard false
     * both return the same disks.
     */
    public List<TFCard> getUseableTfcardList(boolean whithOutReadonly,boolean withOutFull,boolean withOutTfcard ){
        List<TFCard> hisToryTfList = global.getHistoryTfCardList();
        List<TFCard> useableTfList = new ArrayList<TFCard>();
        for(TFCard tfCard:  hisToryTfList){
            //普通文件服务 ，下载路径，首页显示，所有目录   4个地方需求不一样，有的需排除offline和readonly ,有的需排除offline和full , 另外还有排除TF卡。
            if(whithOutReadonly && withOutFull){
                if(tfCard.getStorageDeviceStatus() != StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY
                        && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN
                        ){
                    // The mount check runs only after the status check passes, so the status rules
                    // come first in every branch.
                    if(withOutTfcard){
                        if(!tfCard.getMountDir().contains("/mnt/mmcblk")){
                            useableTfList.add(tfCard);
                        }
                    }else{
                        useableTfList.add(tfCard);
                    }
                }
            }else  if(!whithOutReadonly && withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.FULL && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    if(withOutTfcard){
                        if(!tfCard.getMountDir().contains("/mnt/mmcblk")){
                            useableTfList.add(tfCard);
                        }
                    }else{
                        useableTfList.add(tfCard);
                    }
                }
            }else  if(whithOutReadonly && !withOutFull ){
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN)  {
                    if(withOutTfcard){
                        if(!tfCard.getMountDir().contains("/mnt/mmcblk")){
                            useableTfList.add(tfCard);
                        }
                    }else{
                        useableTfList.add(tfCard);
                    }
                }
            } else {
                if (tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN )  {
                    if(withOutTfcard){
                        if(!tfCard.getMountDir().contains("/mnt/mmcblk")){
                            useableTfList.add(tfCard);
                        }
                    }else{
                        useableTfList.add(tfCard);
                    }
                }
            }
        }
        return  useableTfList ;
    }


    //获取迅雷下载可用盘符列表
    public List<TFCard> getUseableXunleiTfcardList(boolean WithOutReadonly){
        // Reads the Xunlei snapshot stored by the polling loop, not the history list. A disk needs
        // a non-empty Xunlei path and must not be OFFLINE or BROKEN, nor REDONLY when the flag is
        // set; FULL disks are kept.
        List<TFCard> hisToryTfList = global.getXunleiTfCardList();
        List<TFCard> useableTfList = new ArrayList<TFCard>();
        for(TFCard tfCard:  hisToryTfList){
            if(WithOutReadonly){
                if(!TextUtils.isEmpty(tfCard.getXunleiPath()) && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.REDONLY
                        && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN
                        ){
                    useableTfList.add(tfCard);
                }
            }else{
                if(!TextUtils.isEmpty(tfCard.getXunleiPath())  && tfCard.getStorageDeviceStatus() != StorageDeviceStatus.OFFLINE && tfCard.getStorageDeviceStatus()!= StorageDeviceStatus.BROKEN ){
                    useableTfList.add(tfCard);
                }
            }
        }


        return useableTfList;

    }


    /**
     * Maps each Xunlei path to its disk among history disks that are not OFFLINE or BROKEN,
     * including full and read-only ones; disks without a path are left out.
     */
    public Map<String, TFCard> getXunleiPath_VS_TFcard() {

        Map<String, TFCard> pathVSpathMap = new HashMap<String, TFCard>();
        List<TFCard> useableTfcardList = getUseableTfcardList(false, false);
        if (null != useableTfcardList && !useableTfcardList.isEmpty()) {
            for (TFCard tfCard : useableTfcardList) {
                String xunleiPath = tfCard.getXunleiPath();
                if (!TextUtils.isEmpty(xunleiPath)) {
                    // If two disks share a path, the later one in the history list replaces the
                    // earlier in the map.
                    pathVSpathMap.put(xunleiPath, tfCard);
                }
            }
        }

        return pathVSpathMap;
    }


    /**
     * 弹出存储设备掉线提示
     */
    public void showTfcardDisConnectDialog(Activity curActivity) {
        // The builder is set up first, but the dialog is shown only when the activity exists and
        // is not finishing, which avoids showing a window for a closing activity.
        XAlertDialog.Builder builder = new XAlertDialog.Builder(curActivity);
        builder.setTitle("提示");
        builder.setMessage("磁盘设备已拔出\n部分功能将无法正常使用！");
        builder.setPositiveButton("知道了", new  DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (curActivity != null && !curActivity.isFinishing()) {
            builder.create().show();
        }
    }
    
    /**
     * 检查可用的非TF卡磁盘中是否有大于55G的
     * <p>
     * 0,存在大于55G的磁盘
     * 1,不存在大于55G的磁盘
     * 2,没有可用磁盘
     */
    public int isHas64GbTfCard() {
        int result;
        // Considers history disks that are not OFFLINE or BROKEN and not mounted under
        // "/mnt/mmcblk"; full and read-only disks still count.
        List<TFCard> usableUsbList = getUseableTfcardList(false,false,true);
        // 57671680 equals 55 × 1024 × 1024, the limit getSize is compared against.
        final long usbSize = 57671680;//55G的USB卡是57671680

        if (usableUsbList != null && usableUsbList.size() > 0) {
            result = NO_64GB_TFCARD;
            int count = usableUsbList.size();
            for (int index = 0; index < count; index++) {
                TFCard card = usableUsbList.get(index);
                // The test is strictly greater: a disk whose size equals 57671680 leaves the
                // result at NO_64GB_TFCARD, and no usable disk at all gives NO_TFCARD.
                if(card.getSize() > usbSize){
                    result = HAS_64GB_TFCARD;
                    break;
                }
            }
        } else {
            result = NO_TFCARD;
        }


        return result;
    }





}
