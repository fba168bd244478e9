/*
 * Holds one message-center entry and maps it to the message_info table. The constructors stamp the
 * creation time, using the current clock when none is given or the given one is not positive, and
 * mark the entry as not historical; setters fill in the rest. equals matches entries by type, time
 * and text. compareTo orders them newest first, so a sorted list shows the latest message at the
 * top.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：推送消息(消息中心)<br/>
 */
@Table(name = "message_info")
public class Message implements Comparable<Message>{

    /**
     * Values for messageType. The (createTime, message, title) constructor does not set the type,
     * so such a message keeps 0 until setMessageType is called.
     */
    public static final int DOWNLOAD_MESSAGE = 1;

    public static final int UM_MESSAGE = 2;

    public static final int ADD_MESSAGE = 3;



    /**
     * Values stored in umeng_action_type. They reuse the numbers 1 to 3 that the messageType
     * constants also use, so each field must be checked only against its own group of constants.
     */
    public static final int UMENG_ACTION_OPEN_URL = 1;

    public static final int UMENG_ACTION_OPEN_ACTIVITY = 2;

    public static final int UMENG_ACTION_OPEN_CUSTOM = 3;
    /**
     * 消息ID
     */
    private long id;

    /**
     * 消息接收时间
     */
    @Column(column = "create_time")
    private long createTime;

    /**
     * 用户名
     */
    @Column(column = "user_Name")
    private String userName;

    /**
     * 设备ID
     */
    @Column(column = "uuid")
    private String uuid;

    /**
     * 推送消息内容
     */
    @Column(column = "message_content")
    private String message;

    /**
     * 消息样例图片地址
     */
    @Column(column = "icon_url")
    private String iconUrl;

    /**
     * 消息链接地址
     */
    @Column(column = "link_url")
    private String linkUrl;

    /**
     * 消息标题
     */
    @Column(column = "title")
    private String title;

    /**
     * 是否为历史消息
     */
    @Column(column = "is_history")
    private boolean isHistory;

    /**
     * 是否为设备推送消息
     */
    @Column(column = "is_device_message")
    private boolean isDeviceMessage;

    /**
     * 是否为用户推送消息
     */
    @Column(column = "is_user_message")
    private boolean isUserMessage;

    /**
     * 消息类型
     */
    @Column(column = "message_type")
    private int messageType;

    /**
     * 不同类别，1:打开url，2:打开activty，3: 用户自定义行为
     */
    @Column(column = "umeng_action_type")
    private int umeng_action_type;

    /**
     * 不同action对应的设备的macAddress
     */
    @Column(column = "umeng_router_mac")
    private String umeng_action_router_mac;

    /**
     * No constructor sets this field, so it stays 0 until setLastReadTime is called or the row is
     * loaded.
     */
    @Column(column = "last_read_time")
    private long lastReadTime;
    public Message() {

    }

    /**
     * Here the creation time is always the current clock. isHistory is set to false explicitly,
     * which is also the boolean default.
     */
    public Message(String message,String title, int messageType) {
        this.createTime = System.currentTimeMillis();
        this.message = message;
        this.title = title;
        this.isHistory =false;
        this.messageType = messageType;
    }
    /**
     * A createTime of 0 or less is treated as missing and replaced by the current time.
     */
    public Message(long createTime, String message,String title) {
        if(createTime<=0){
            this.createTime = System.currentTimeMillis();
        }else{
            this.createTime = createTime;
        }
        this.message = message;
        this.title = title;
        this.isHistory =false;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Applies the same rule as the constructor: setCreateTime(0) or a negative value stores
     * System.currentTimeMillis(), so createTime is positive after this call.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime <=0? System.currentTimeMillis():createTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isHistory() {
        return isHistory;
    }

    /**
     * Both constructors that take content start entries as non-history (false). Within this class,
     * this setter is the only way to flag an entry as history.
     */
    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isDeviceMessage() {
        return isDeviceMessage;
    }

    public void setIsDeviceMessage(boolean isDeviceMessage) {
        this.isDeviceMessage = isDeviceMessage;
    }


    public boolean isUserMessage() {
        return isUserMessage;
    }

    public void setIsUserMessage(boolean isUserMessage) {
        this.isUserMessage = isUserMessage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUmeng_action_type() {
        return umeng_action_type;
    }

    public void setUmeng_action_type(int umeng_action_type) {
        this.umeng_action_type = umeng_action_type;
    }

    public String getUmeng_action_router_mac() {
        return umeng_action_router_mac;
    }

    public void setUmeng_action_router_mac(String umeng_action_router_mac) {
        this.umeng_action_router_mac = umeng_action_router_mac;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their type and createTime match and their text matches
        // ignoring case. For example, type 1, time 1000, "Hello" equals type 1, time 1000,
        // "HELLO". Title, user and uuid are not compared.
        Message message = (Message) o;
        return this.getMessageType() == message.getMessageType() && this.getCreateTime() == message.getCreateTime() &&
                this.getMessage().equalsIgnoreCase(message.getMessage());
    }

    @Override
    public String toString() {
        // Prints every field except umeng_action_type and ends with spaces and a newline, so
        // concatenating several results prints one message per line.
        return "Message{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", userName='" + userName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", message='" + message + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", title='" + title + '\'' +
                ", isHistory=" + isHistory +
                ", isDeviceMessage=" + isDeviceMessage +
                ", isUserMessage=" + isUserMessage +
                ", messageType=" + messageType +
               ", umeng_action_router_mac=" + umeng_action_router_mac +
                ", lastReadTime=" + lastReadTime +
                "}     \n";
    }

    /**
     * 按创建时间倒序排列
     */
    @Override
    public int compareTo(Message message) {
        // Example: createTime 2000 compared with 1000 returns -1, which places the 2000 message
        // first. Equal times return 0.
        return this.getCreateTime() > message.getCreateTime() ? -1 : (this.getCreateTime() == message.getCreateTime() ? 0 : 1);
    }
}
