/*
 * Column name constants for setting_info, holding per-user settings. These cover the automatic
 * photo upload directory and start time, the backup device by name and UUID, and sync conditions
 * for Wi-Fi and charging. They also cover the notification opt-in and the default paths for
 * transfers and for thunder_default_path.
 */
package com.priviren.xcloud.datebases.model;

public class SettingTable {

	/**
	 * 表名 
	 */
	public static final String TABLE_NAME = "setting_info";
	public static final String USER_ID = "user_id";// 账户名称
	public static final String AUTO_PHOTO_PATH = "auto_photo_path";// 自动上传目录
	public static final String BACKUP_DEVICE_NAME = "backup_device_name";// 备份设备名称
	public static final String BACKUP_DEVICE_UUID = "backup_device_uuid";// 备份设备UUID
	public static final String WIFI_AUTOSYNC = "wifi_autosync";        //wifi下自动同步相册
	public static final String CHARGE_OPEN_SYNC = "charge_open_sync";        //充电时是否打开同步
	public static final String ONLY_WIFI = "only_wifi";        //只在wifi下同步
	public static final String AUTO_PHOTO_TIME = "auto_photo_time";                     //自动上传开启时间
	public static final String RECEIVE_NOTIFY_MSG = "receive_notify_msg";        //是否接收通知
    public static final String TRANSMION_DEFAULT_PATH = "transmion_default_path";        //传输默认路径
    public static final String THUNDER_DEFAULT_PATH = "thunder_default_path";        //迅雷默认路径

}
