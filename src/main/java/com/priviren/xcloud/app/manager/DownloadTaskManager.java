/*
 * Keeps a process-wide snapshot of the router's downloading and completed download tasks,
 * refreshed by one daemon polling thread that calls UBusAPI and then notifies listeners. Each poll
 * replaces both task lists, then compares completed task ids with a saved id list to announce
 * newly finished tasks, and reports tasks in error states once per task id. The poll interval is
 * five minutes, or ten seconds while HAS_FOCUS is true, and getThreadUp interrupts the sleep to
 * force an early refresh. ResetData stops the thread, waits for it to end, empties the task lists
 * and tells list listeners the data changed.
 */
package com.priviren.xcloud.app.manager;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.OnGetDownloadTaskListListener;
import com.priviren.xcloud.app.widget.service.CheckDownloadTaskService;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.priviren.xcloud.tools.XLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
    
    //任务异常监听
    private GetTaskErrorListener getTaskErrorListener;

    public List<RouterDownloadTaskStatus.TaskInfo> getmXCloudDownloadingTasks() {
        return mXCloudDownloadingTasks;
    }

    public List<RouterDownloadTaskStatus.TaskInfo> getmXCloudCompletedTasks() {
        return mXCloudCompletedTasks;
    }

    private static DownloadTaskManager instance = null;
    
    private boolean isOperate = false;//是否正在进行文件操作
    
    private Global global = Global.getInstance();//Xcloud global
    
    private volatile boolean GetDataThreadSwitch = true;//获取记录的服务开关

    private int interruptCount = 0;//控制线程中端次数
    
    private List<OnGetDownloadTaskListListener> runGetDownloadTaskListListenerList = new ArrayList<OnGetDownloadTaskListListener>();
    
    /**获取xcloud的下载任务*/
    private List<RouterDownloadTaskStatus.TaskInfo> mXCloudDownloadingTasks = new ArrayList<RouterDownloadTaskStatus.TaskInfo>();
    private List<RouterDownloadTaskStatus.TaskInfo> mXCloudCompletedTasks = new ArrayList<RouterDownloadTaskStatus.TaskInfo>();
    
    /**
     * In milliseconds: 300000 is five minutes, used while HAS_FOCUS is false.
     */
    public static final int AUTO_REFRESH_TIME = 300000;//自动更新时间
    
    /**
     * In milliseconds: 10000 is ten seconds, used while HAS_FOCUS is true.
     */
    public static final int FORCE_REFRESH_TIME = 10000;//强制更新时间
    
    public static boolean HAS_FOCUS = false;
    
    /**是否需要初始化xcloud本地已完成任务id列表*/
    private boolean isInitXcloudLocalIdList = true;

    //保存本地数据，对比文件变化
    private List<Long> xcloudLocalIdList = new ArrayList<Long>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * @return isOperate
     */
    public boolean isOperate() {
        return isOperate;
    }

    /**
     * @param isOperate 要设置的 isOperate
     */
    public void setIsOperate(boolean isOperate) {
        this.isOperate = isOperate;
    }
    
    private Thread GetDownloadDataThread = null;
    
    /**
     * Starts a poller only when none exists or the previous one has ended, so repeated calls never
     * run two pollers at once.
     */
    public void startGetDataThread() {
        if (GetDownloadDataThread == null || !GetDownloadDataThread.isAlive()) {
            GetDataThreadSwitch = true;
            GetDownloadDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (GetDataThreadSwitch) {
                        // An interrupt that lands during a fetch, and not during the sleep, raises
                        // interruptCount. The sleep then throws at once, the next pass takes the
                        // else branch and resets the count without fetching, and then a full
                        // interval is slept.
                        if (interruptCount <= 0) {
                            isOperate = false;
                            XLog.d("ResetData", ""+GetDataThreadSwitch);
                            // With no connection the pass does nothing and just sleeps, so the
                            // lists keep their last values.
                            if (global.isConnected()) {
                                try {
                                    getXCloudDownloadData();
                                    checkGetTaskError();
                                    // The first successful poll also copies this count into
                                    // COUNT_COMPLELE as a baseline, and FirstInitCount stops later
                                    // polls from overwriting it.
                                    Global.CURCOUNT_COMPLELE = mXCloudCompletedTasks.size();
                                    if(Global.FirstInitCount)
                                    {
                                        Global.FirstInitCount = false;
                                        Global.COUNT_COMPLELE = Global.CURCOUNT_COMPLELE;
                                    }
                                    for (OnGetDownloadTaskListListener onGetDownloadTaskListListener : runGetDownloadTaskListListenerList) {
                                        onGetDownloadTaskListListener.onGetDownloadTaskList();
                                    }
                                    if (GetDownloadDataThread.isInterrupted()) {
                                        interruptCount++;
                                    } 
                                } catch (Exception e) {                                    
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (!GetDownloadDataThread.isInterrupted()) {
                                interruptCount = 0;
                            }
                        }
                        try {
                            // An interrupt from getThreadUp or ResetData ends this sleep early.
                            // The loop then fetches again at once, or exits if GetDataThreadSwitch
                            // was set to false.
                            if (!HAS_FOCUS) {
                                Thread.sleep(AUTO_REFRESH_TIME);
                            } else {
                                Thread.sleep(FORCE_REFRESH_TIME);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
            // As a daemon, the poller does not keep the JVM running on its own.
            GetDownloadDataThread.setDaemon(true);
            GetDownloadDataThread.start();
        }
    }
    
    /**
     * Only wakes a living poller for an immediate refresh; it does not start a thread that has
     * ended, which startGetDataThread must do.
     */
    public void getThreadUp() {
        if (GetDownloadDataThread != null && GetDownloadDataThread.isAlive()) {
            GetDataThreadSwitch = true;
            GetDownloadDataThread.interrupt();
        }
    }

    /**
     * @param isInit 要设置的 isInitXcloudLocalIdList
     */
    public void setIsInitLocalIdList(Boolean isInit) {
        isInitXcloudLocalIdList = isInit;
    }
    
    /**
     * 同步文件列表，以便进行下次列表数据对比
     */
    public void SynchronousXcloudDataList() {
        xcloudLocalIdList.clear();
        int count =  mXCloudCompletedTasks.size();
        for (int i = 0; i < count; i++) {
            xcloudLocalIdList.add(mXCloudCompletedTasks.get(i).getTaskId());
        }
    }
    
    //用于报错显示
    private List<String> LocalErrorList = new ArrayList<String>();
    /**
     * Calls the error listener once per task id while that task stays in an error state. Ids are
     * stored as strings in LocalErrorList. An id is dropped once its task leaves the downloading
     * list, so a task that returns later with an error is reported again.
     */
    public void checkGetTaskError() {
       List<String> curIdList = new ArrayList<String>();
        for (int i = 0; i < mXCloudDownloadingTasks.size(); i++) {
            if (mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.LOWDISK)              //磁盘空间不足
                    || mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.FATERROR)
                    || mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.URLERROR)      //URL无效
                    || mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.INTERFACETAKE)
                    || mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.READONLYDISK)   //只读的磁盘
                    || mXCloudDownloadingTasks.get(i).getCurrentStatus().equals(TransmisionCode.TaskState.DOWNFAIL)       //下载失败
                    ) {
                if (getTaskErrorListener != null && !LocalErrorList.contains(""+mXCloudDownloadingTasks.get(i).getTaskId())) {
                    getTaskErrorListener.ErrorListener(mXCloudDownloadingTasks.get(i).getTaskName());
                    LocalErrorList.add(""+mXCloudDownloadingTasks.get(i).getTaskId());
                }

            }
            curIdList.add(""+mXCloudDownloadingTasks.get(i).getTaskId());
        }
        //作用是清除返回值中未包含的id
        for (int i = 0; i < LocalErrorList.size(); i++) {
            if (!curIdList.contains(LocalErrorList.get(i))) {
                LocalErrorList.remove(i);
                i--;
            }
        }
    }

    public void pushXcloudMessageToManagerSingle(RouterDownloadTaskStatus.TaskInfo taskInfo) {
        MessageManager.getInstance().onXcloudDownloadTaskChangeSingle(taskInfo);
    }

    /** 获取Xcloud下载数据 */
    private void getXCloudDownloadData() {
        // Both lists are replaced by the lists from this result rather than merged, so references
        // handed out by the getters before this call keep the older snapshot.
        RouterDownloadTaskStatus resultlist = UBusAPI.getDownloadTasksInfo("ids");
        mXCloudCompletedTasks = resultlist.getCompleteTasks();
        mXCloudDownloadingTasks = resultlist.getDownloadingTasks();
        checkXcloudDataChange(resultlist);
    }

    public void checkXcloudDataChange(RouterDownloadTaskStatus resultlist) {
        // On the first poll that returns completed tasks, their ids are stored with no
        // notification, so tasks finished before start-up are not announced. An empty list counts
        // as a baseline only if the query reported success. Otherwise initialization is tried
        // again on the next poll.
        if (isInitXcloudLocalIdList) {
            if (mXCloudCompletedTasks.size() > 0) {
                isInitXcloudLocalIdList = false;
                SynchronousXcloudDataList();
            } else {
                if (resultlist.isxCloudSuccess()) {
                    isInitXcloudLocalIdList = false;
                    xcloudLocalIdList.clear();
                }
            }

        } else {
            // Example: the baseline holds {1,2} and the poll returns completed {1,2,3}. Only task
            // 3 is pushed to MessageManager (when gb_NeedNotify is set) and passed to every
            // completion listener, and then the baseline becomes {1,2,3}.
            if (mXCloudCompletedTasks.size() > 0) {
                int count = mXCloudCompletedTasks.size();
                for (int i = 0; i < count; i++) {
                    if (!xcloudLocalIdList.contains(mXCloudCompletedTasks.get(i).getTaskId())) {
                        if (CheckDownloadTaskService.gb_NeedNotify) {
                            pushXcloudMessageToManagerSingle(mXCloudCompletedTasks.get(i));
                        }
                        if (addCompletedTaskListenerList != null) {
                            for (AddCompletedTaskListener listener : addCompletedTaskListenerList) {
                                listener.CompleteListener(mXCloudCompletedTasks.get(i).getTaskName());
                            }
                        }
                    }
                }
                SynchronousXcloudDataList();
            } else {
                // A successful query with no completed tasks empties the baseline, so tasks that
                // show up as completed later are announced.
                if (resultlist.isxCloudSuccess()) {
                    xcloudLocalIdList.clear();
                }
            }
        }
    }

    /**
     * 获取当前正在下载的总数
     */
    public int getDownloadingCount() {
        return mXCloudDownloadingTasks.size();
    }

    /**
     * 注册获取下载任务列表监听
     */
    public void registerGetDownLoadListLintenter(
            OnGetDownloadTaskListListener runGetDownloadTaskListListener) {
        // Null and duplicate registrations are ignored, so each listener is called once per
        // refresh.
        if (runGetDownloadTaskListListener != null
                && !runGetDownloadTaskListListenerList
                        .contains(runGetDownloadTaskListListener)) {
            runGetDownloadTaskListListenerList.add(runGetDownloadTaskListListener);
        }
    }

    /**
     * 取消注册获取下载任务列表监听
     */
    public void unRegisterGetDownLoadListLintenter(
            OnGetDownloadTaskListListener runGetDownloadTaskListListener) {
        if (runGetDownloadTaskListListenerList != null
                && runGetDownloadTaskListListenerList.contains(runGetDownloadTaskListListener)) {
            runGetDownloadTaskListListenerList.remove(runGetDownloadTaskListListener);
        }
    }

    /**
     * Completion listeners, called by checkXcloudDataChange for every newly completed task.
     * ResetData clears this list.
     */
    private List<AddCompletedTaskListener> addCompletedTaskListenerList = new ArrayList<AddCompletedTaskListener>();

    public interface GetTaskErrorListener {
        void ErrorListener(String taskName);
    }

    public interface AddCompletedTaskListener {
        void CompleteListener(String taskName);
    }

    public void setGetTaskErrorListener(GetTaskErrorListener getTaskErrorListener) {
        this.getTaskErrorListener = getTaskErrorListener;
    }

    /**
     * Adding the same listener twice has no effect, because it is added only when it is not
     * already in the list.
     */
    public void setAddCompletedTaskListener(AddCompletedTaskListener addCompletedTaskListener) {
        if (addCompletedTaskListenerList != null
                && !addCompletedTaskListenerList.contains(addCompletedTaskListener)) {
            addCompletedTaskListenerList.add(addCompletedTaskListener);
        }
    }

    public void removeAddCompletedTaskListener(AddCompletedTaskListener addCompletedTaskListener) {
        if (addCompletedTaskListener != null && addCompletedTaskListenerList.contains(addCompletedTaskListener)) {
            addCompletedTaskListenerList.remove(addCompletedTaskListener);
        }
    }

    /**
     * GetDataThreadSwitch is cleared before the interrupt, so the woken poller leaves its loop
     * instead of fetching again. join waits for a fetch already in progress to finish before the
     * lists are cleared.
     */
    public void ResetData() {
        isOperate = false;
        GetDataThreadSwitch = false;
        try {
            if (GetDownloadDataThread != null && GetDownloadDataThread.isAlive()) {
                long startTime = System.currentTimeMillis();
                GetDownloadDataThread.interrupt();
                GetDownloadDataThread.join();
                long endTime = System.currentTimeMillis();
                XLog.d("停止获取传输记录耗时" + (endTime-startTime) + " 毫秒");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mXCloudCompletedTasks.clear();
        mXCloudDownloadingTasks.clear();
        // Completion listeners are dropped here, but list listeners stay registered and are told
        // about the now empty lists. clearAllListener removes those.
        addCompletedTaskListenerList.clear();
        
        for (OnGetDownloadTaskListListener onGetDownloadTaskListListener : runGetDownloadTaskListListenerList) {
            onGetDownloadTaskListListener.onGetDownloadTaskList();
        }
    }
    
    public void clearAllListener() {
        if (runGetDownloadTaskListListenerList != null) {
            runGetDownloadTaskListListenerList.clear();
        }
    }
}
