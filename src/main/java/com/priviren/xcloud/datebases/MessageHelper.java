/*
 * Stores and reads Message rows through the inherited dbUtils handle, using xUtils Selector and
 * WhereBuilder queries. Both save methods treat a message as already stored when a row has the
 * same message_type, create_time and message_content: findFirst looks for that row, then either
 * updates only the columns from updateColumns or inserts a new row. The readers filter by id,
 * create_time, message_type and is_history, and on failure they print the exception and return
 * null. The two save methods and delete are synchronized on the helper instance, so they are
 * serialized only against calls on the same object.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.Message;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MessageHelper extends DBHepler {

    public MessageHelper(Context context) {
        super(context);
    }

    /**
     * Upserts one message, so an existing match keeps its other fields and gets only is_history
     * and last_read_time overwritten. Returns false for null input or a DbException, and true
     * otherwise.
     */
    public synchronized boolean saveAndUpdateMessageToSQL(Message message) {
        boolean bResult = false;
        if (message != null) {
            try {
                Message updataMsg = dbUtils.findFirst(Selector.from(Message.class)
                    .where("message_type", "=", message.getMessageType())
                    .and("create_time", "=", message.getCreateTime())
                    .and("message_content", "=", message.getMessage()));

                if (updataMsg != null) {
                    // SQLite treats "==" the same as "=", so this where clause picks out the same
                    // rows that the lookup above matched.
                    dbUtils.update(
                        message,
                        WhereBuilder.b("message_type", "==", message.getMessageType())
                            .and("create_time", "==", message.getCreateTime())
                            .and("message_content", "==", message.getMessage()),
                        updateColumns());
                } else {
                    dbUtils.save(message);
                }
                bResult = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }

    /**
     * Runs the same upsert for each element inside one try block with no transaction opened here.
     * A DbException on one element ends the loop, earlier elements stay written, and the method
     * returns false. A null or empty list also returns false.
     */
    public synchronized boolean saveAndUpdateMessagesToSQL(List<Message> messages) {
        boolean bResult = false;
        if (messages != null && messages.size() != 0) {
            try {
                for (Message msg : messages) {
                    Message updataMsg = dbUtils.findFirst(Selector.from(Message.class)
                        .where("message_type", "=", msg.getMessageType())
                        .and("create_time", "=", msg.getCreateTime())
                        .and("message_content", "=", msg.getMessage()));

                    if (updataMsg != null) {
                        dbUtils.update(msg,
                            WhereBuilder.b("message_type", "=", msg.getMessageType())
                                .and("create_time", "=", msg.getCreateTime())
                                .and("message_content", "=", msg.getMessage()),
                            updateColumns());
                    } else {
                        dbUtils.save(msg);
                    }
                }
                bResult = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }

    public Message findMessageById(long id) {
        Message message = null;
        try {
            // findFirst yields null when no row has this id, and the catch also leaves null.
            message = dbUtils.findFirst(Selector.from(Message.class).where("id", "=", id));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return message;
    }

    public Message getLastMessage() {
        Message message = null;
        try {
            // With true, xUtils sorts create_time descending, so the first row is the newest
            // message.
            message =
                dbUtils.findFirst(Selector.from(Message.class).orderBy("create_time", true));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<Message> getAllMessagesFromSQL() {
        List<Message> messages = null;

        try {
            messages = dbUtils.findAll(Message.class);
        } catch (Exception ex) {
            // This reader catches every Exception, not only DbException, and also logs the message
            // through XLog.
            XLog.d("" + ex.getMessage());
            ex.printStackTrace();
        }

        return messages;
    }

    public List<Message> getAllWithOutOldDownloadMessageFromSQL() {
        List<Message> messages = null;

        try {
            messages = dbUtils.findAll(Message.class);
            if (messages != null && !messages.isEmpty()) {
                // Filters the fetched list in place. The i-- after a removal re-checks the element
                // that shifted into slot i. With [type 1 history, type 1 history, type 2],
                // removing index 0 moves the second entry to index 0, and without i-- it would be
                // skipped.
                for (int i = 0; i < messages.size(); i++) {
                    Message msg = messages.get(i);
                    // Only history messages of type 1 are dropped; history messages of any other
                    // type stay in the list.
                    if (msg.getMessageType() == 1 && msg.isHistory()) {
                        messages.remove(i);
                        i--;
                    }
                }
            }

        } catch (Exception ex) {
            XLog.d("" + ex.getMessage());
            ex.printStackTrace();
        }

        return messages;
    }

    public List<Message> getWhenMessagesFromSQL(long setLastStartTiem) {
        List<Message> messages = null;

        try {
            // The bound is inclusive, so a message created exactly at setLastStartTiem is
            // returned.
            messages =
                dbUtils.findAll(Selector.from(Message.class).where("create_time", ">=",
                    setLastStartTiem));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Overload resolution picks this version for an int argument and the time filter for a long.
     * getWhenMessagesFromSQL(5) filters by type, while getWhenMessagesFromSQL(5L) filters by
     * create_time.
     */
    public List<Message> getWhenMessagesFromSQL(int messageType) {
        List<Message> messages = null;

        try {
            messages = dbUtils.findAll(Selector.from(Message.class).where("message_type", "=",
                messageType));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    public List<Message> getNewMessagesFromSQL() {
        // 获取所有新消息
        List<Message> messages = null;

        try {
            messages = dbUtils.findAll(Selector.from(Message.class)
                .where("is_history", "=", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    public List<Message> getHistoryMessagesFromSQL() {
        // 获取所有历史消息
        List<Message> messages = null;

        try {
            messages = dbUtils.findAll(Selector.from(Message.class).where("is_history", "=",
                true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    public List<Message> getHistoryMessagesFromSQL(int messageType) {
        List<Message> messages = null;

        try {
            messages =
                dbUtils.findAll(Selector.from(Message.class)
                    .where("message_type", "=", messageType).and("is_history", "=", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    public List<Message> getUnHistoryMessagesFromSQL(int messageType) {
        List<Message> messages = null;

        try {
            messages =
                dbUtils.findAll(Selector.from(Message.class)
                    .where("message_type", "=", messageType).and("is_history", "=", false));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Both save methods use this list, so any column added here is overwritten whenever an
     * incoming message matches a stored one.
     */
    public String[] updateColumns() {
        return new String[] {"is_history", "last_read_time"};
    }

    /**
     * Unlike the other methods, this lets DbException reach the caller. It returns true even when
     * no row had that id.
     */
    public synchronized boolean delete(long id) throws DbException {
        dbUtils.delete(Message.class, WhereBuilder.b("id", "=", id));
        return true;
    }
}
