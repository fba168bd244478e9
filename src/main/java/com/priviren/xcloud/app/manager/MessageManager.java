/*
 * Keeps the in-memory message list shown by the UI in step with a database table, and tells
 * registered listeners on the UI thread when it changes. Download-completion and push messages are
 * checked for duplicates, appended to allShowMessages and queued in needSaveToSQLMessages.
 * handleMessage then runs a background task that writes the queue and replaces allShowMessages
 * with a full reload from the table. If something new arrived, the task passes the reloaded list
 * to listeners. The entry methods and that task share the instance monitor, so saves and reloads
 * don't interleave with new arrivals.
 */
package com.priviren.xcloud.app.manager;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.datebases.MessageHelper;
import com.priviren.xcloud.model.Message;
import com.priviren.xcloud.model.routerubus.RouterDownloadTaskStatus;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager{


    private static MessageManager manager;
    private Global global = Global.getInstance();

    /**
     * Guarded by its own lock for add and remove; a listener already present by equals is not
     * added twice.
     */
    private final List<MessageChangedListener> messageChangedListenerlist = new ArrayList<>();

    private MessageManager() {
    }

    public void setOnMessageChangedListener(MessageChangedListener listener) {
        synchronized (messageChangedListenerlist) {
            if (!messageChangedListenerlist.contains(listener)) {
                messageChangedListenerlist.add(listener);
            }
        }
    }

    public void removeOnMessageChangedListener(MessageChangedListener listener) {
        synchronized (messageChangedListenerlist) {
            if (messageChangedListenerlist.contains(listener)) {
                messageChangedListenerlist.remove(listener);
            }
        }
    }

    /**
     * Listeners run in registration order on the UI thread. An exception from one is printed and
     * skips the remaining listeners for that change.
     */
    public void notifyMessageChanged(final List<Message> messages){
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Iterator<MessageChangedListener> it = messageChangedListenerlist.iterator();
                    while (it.hasNext()) {
                        MessageChangedListener listener = it.next();
                        listener.onMessageChanged(messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public interface MessageChangedListener {
        void onMessageChanged(List<Message> messages);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still produce one
     * instance.
     */
    public static MessageManager getInstance() {
        if (manager == null) {
            synchronized (MessageManager.class) {
                if (manager ==null ) {
                    manager = new MessageManager();
                }
            }
        }
        return manager;
    }

    /**
     * Pending writes. It is a copy-on-write list, so the save can snapshot and remove entries
     * while new arrivals are appended.
     */
    private List<Message> needSaveToSQLMessages = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by each reload, so a reference taken from getAllShowMessages can go
     * stale.
     */
    private List<Message> allShowMessages = new ArrayList<Message>();
    private List<Message> notShowMessages = new ArrayList<Message>();

    public List<Message> getAllShowMessages(){
        return allShowMessages;
    }

    public synchronized void onXcloudDownloadTaskChangeSingle(RouterDownloadTaskStatus.TaskInfo taskInfo) {
        boolean isNotifyMessageChange = false;
        Message msg = new Message();
        msg.setTitle("任务进度");
        msg.setMessageType(1);
        msg.setMessage(taskInfo.getTaskName()+"已下载完成");
        // doneDate is in seconds; for example, 90 becomes 90000 ms. A value of 0 or less drops the
        // message without touching the database.
        long completeTime = taskInfo.getDoneDate() * 1000L; //秒转为毫秒
        if(completeTime > 0){
            msg.setCreateTime(completeTime);
            msg.setIsDeviceMessage(true);
            // Requires a logged-in device, whose UUID tags the message.
            msg.setUuid(global.getCurLoginDevice().getUUID());
            if(allShowMessages == null){
                allShowMessages = new ArrayList<>();
            }
            // The duplicate check relies on Message's equals, against both the shown list and the
            // excluded list.
            if(!allShowMessages.contains(msg) && !notShowMessages.contains(msg)){
                needSaveToSQLMessages.add(msg);
                msg.setIsHistory(false);
                allShowMessages.add(msg);
                isNotifyMessageChange = true;
            }
            // Called even when nothing was added, which still saves pending messages and reloads
            // the list but notifies no one.
            handleMessage(isNotifyMessageChange);
        }
    }


    /**
     *  当收到推送的消息时会调用此方法
     * @param msg 推送的消息
     */
    public synchronized void onUMengNotifyChange(Message msg) {

        boolean isNotifyMessageChange = false;
        if(allShowMessages == null){
            allShowMessages = new ArrayList<>();
        } else {
            // Adding to a fresh copy leaves any list already handed out through getAllShowMessages
            // or to listeners unchanged.
            allShowMessages = new ArrayList<>(allShowMessages);
        }
        if(!allShowMessages.contains(msg)){
            needSaveToSQLMessages.add(msg);
            isNotifyMessageChange = true;
            msg.setIsHistory(false);
            allShowMessages.add(msg);
        }
        handleMessage(isNotifyMessageChange);
    }

    /**
     * 将待保存的消息写入数据库后重新读取,并通知界面消息改变
     * @param isNotifyMessageChange 消息是否改变,消息改变时,调用方法来显示新的消息,主要作用是前台显示消息
     */
    public void handleMessage(final boolean isNotifyMessageChange) {
        // Only submits the task; the caller returns before saving, reloading or notifying happens.
        synchronized(this){
            ThreadManager.getInstance().excuteTask(new Runnable() {

                @Override
                public void run() {
                    // One task at a time: listeners get the list read back after this message was
                    // saved, so a reload from before it can't replace it.
                    synchronized (MessageManager.this) {
                        if(needSaveToSQLMessages != null && !needSaveToSQLMessages.isEmpty()){
                            saveMessageToSQL(needSaveToSQLMessages);
                        }
                        getMessageFromSQLSync();
                        if (isNotifyMessageChange) {
                            notifyMessageChanged(allShowMessages);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns at once; allShowMessages is replaced whenever the query finishes, outside the
     * instance lock that handleMessage uses.
     */
    public void getMessageFromSQL() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                MessageHelper helper = new MessageHelper(global.getApplicationContext());
                allShowMessages = helper.getAllMessagesFromSQL();
            }
        };
        thread.start();
    }

    /**
     * 这里是直接将表中的数据集全部查询出来
     */
    public void getMessageFromSQLSync() {
        MessageHelper helper = new MessageHelper(global.getApplicationContext());
        allShowMessages = helper.getAllMessagesFromSQL();
    }

    /**
     * Synchronized on the same monitor the handleMessage task already holds, which Java's
     * reentrant locks allow.
     */
    public synchronized void saveMessageToSQL(List<Message> msg) {
        MessageHelper helper = new MessageHelper(global.getApplicationContext());
        List<Message> saving = new ArrayList<>(msg);
        helper.saveAndUpdateMessagesToSQL(saving);
        // Removes the saved messages from the pending ones; any added during the save wait for the next one.
        needSaveToSQLMessages.removeAll(saving);
    }

    /**
     * Removes the row only; allShowMessages keeps the message until the next reload. A DbException
     * is printed and swallowed.
     */
    public void deleteMessageToSQL(long id) {
        try {
            MessageHelper helper = new MessageHelper(global.getApplicationContext());
            helper.delete(id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



}
