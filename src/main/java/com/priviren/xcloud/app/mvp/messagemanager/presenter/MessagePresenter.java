/*
 * Process-wide presenter over MessageManager's messages. It reads them, counts those not yet
 * history, deletes by id, and marks read ones as history. handleMessageAfterRead changes the
 * passed objects in memory and saves them on a separate thread.
 */
package com.priviren.xcloud.app.mvp.messagemanager.presenter;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.MessageManager;
import com.priviren.xcloud.datebases.MessageHelper;
import com.priviren.xcloud.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter {

    private Global global = Global.getInstance();
    private static MessagePresenter presenter;

    private MessagePresenter (){};

    /**
     * Creates the single instance lazily, re-checking null under the class lock so concurrent
     * first calls build just one.
     */
    public static MessagePresenter getInstance(){
        if (presenter == null){
            synchronized (MessagePresenter.class){
                if (presenter == null){
                    presenter = new MessagePresenter();
                }
            }
        }
        return presenter;
    }

    public List<Message> getAllMessage(){
        List<Message> messages = MessageManager.getInstance().getAllShowMessages();
        // Callers always get a list, empty when MessageManager returns null.
        return messages == null ? new ArrayList<Message>() : messages;
    }

    public void getAllMessageFromSql(){
        MessageManager.getInstance().getMessageFromSQLSync();
    }

    /**
     * Sends one delete per message id; an empty list deletes nothing.
     */
    public void deleteMessage(List<Message> messages){
        int s = messages.size();
        for (int i = 0; i < s; i ++){
            MessageManager.getInstance().deleteMessageToSQL(messages.get(i).getId());
        }
    }
    public void deleteMessage(Message messages){
        MessageManager.getInstance().deleteMessageToSQL(messages.getId());
    }

    /**
     * Counts messages not flagged as history. Five messages with two already history give 3, and a
     * null or empty list gives 0.
     */
    public int getNewMessageCount(){

        List<Message> listMessage =MessageManager.getInstance().getAllShowMessages();
        int count = 0;
        if (listMessage == null || listMessage.isEmpty()) {
            count = 0;
        } else {
            for (Message message : listMessage) {
                if (!message.isHistory()) {
                    count ++;
                }
            }
        }
        return count;
    }

    /**
     * Flags and time-stamps only messages not yet history. The save thread starts only if one
     * changed, and it writes just those.
     */
    public void handleMessageAfterRead(List<Message> messages){
        final List<Message> needSavedMessages = new ArrayList<Message>();
        for (Message message : messages) {
            if (!message.isHistory()) {
                message.setIsHistory(true);
                message.setLastReadTime(System.currentTimeMillis());
                needSavedMessages.add(message);
            }
        }
        if (needSavedMessages.size() > 0) {
            new Thread() {
                public void run() {
                    MessageHelper messageHelper = new MessageHelper(
                            global.getApplicationContext());
                    messageHelper.saveAndUpdateMessagesToSQL(needSavedMessages);
                }
            }.start();
        }
    }


}
