/*
 * Column name constants for device_info. Each row ties a device to a user and holds its name,
 * type, access account and password, network address and port, a LAN flag, the last LAN login time
 * and two token columns.
 */
package com.priviren.xcloud.datebases.model;

public class DeviceTable {
	/**表名 */
	public static final String TABLE_NAME = "device_info";

	
	public static final String ID = "id";                   // 主键
	public static final String USER_ID = "user_id";            // 用户分类
	public static final String DEVICE_NAME = "device_name";       // 设备名
	public static final String DEVICE_TYPE = "device_type";       // 设备类型
	public static final String DEVICE_ACCOUNT = "device_account";     // 访问设备账号
	public static final String DEVICE_PWD = "device_pwd";         // 用户密码 
	/**
	 * The constant is named UUID, but the column string is device_key.
	 */
	public static final String UUID = "device_key";             //识别设备的key
	public static final String PORT = "port";                 // 端口号
	public static final String MAC = "mac";                 // MAC地址
	public static final String IP = "ip";
	public static final String IS_LAN_DEVICE = "lan_device"; //是否是在使用局域网模式        0--WAN  1--LAN
    public static final String LAST_Login_DT = "device_last_login_date";      //最后一次使用局域网模式登陆时间
    public static final String THUNDER_TOKEN = "thunder_token";    //迅雷token
    public static final String THUNDER_REFRESH_TOKEN = "thuner_refresh_token"; //迅雷刷新token
   
}// end DeviceTable
