package com.priviren.xcloud.datebases.model;

/**
 * Column names for message_info.
 */
public class MessageTable {
	/** table name*/
	public static final String TABLE_NAME = "message_info";

	/** comm id */
	public static final String ID = "id";
	
	/** Message ID*/
	public static final String UUID = "uuid";
	/** messageContent */
	public static final String MESSAGE_CONTENT = "message_content";
	/** MessageType 0 text message , 1 dic or file*/
	public static final String MESSAGE_TYPE = "message_type";
	/** UserName Null default Device Name */
	public static final String USER_NAME = "user_Name";
	/** is HistoryMessage*/
	public static final String IS_HISTORY = "is_history";
	/** create time*/
    public static final String CREATE_TIME = "create_time";
    /** is UserMessage*/
    public static final String IS_USER_MESSAGE = "is_user_message";
    /** is DeviceMessage*/
    public static final String IS_DEVICE_MESSAGE = "is_device_message";
    /** title*/
    public static final String TITLE = "title";
    /** last read time*/
    public static final String LAST_READ_TIME = "last_read_time";
    /** iconUrl */
    public static final String ICON_URL = "icon_url";
    /** linkUrl */
    public static final String LINK_URL = "link_url";
    
    /** UmengMessage type */
    public static final String UMENG_ACTION = "umeng_action_type";
    
    /** UmengMessage router mac */
    public static final String UMENG_ACTION_ROUTER_MAC = "umeng_router_mac";
	
}// end MessageTable
