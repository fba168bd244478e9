/*
 * Pairs a user name with a device key as one stored row; the static strings give the table and
 * column names for that row, and the fields carry its id and timestamps.
 */
package com.priviren.xcloud.app.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 路由器，用户切换时，用到的配置命名类
 * 
 */

public class DeviceConnectedWithUser implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;
	public static final String TABLE_DEVICE_WITH_USER = "t_pcdevice_with_user";
	public static final String DEVICE_KEY = "pc_device_key";
	public static final String USER_NAME = "user_name";
	public static final String ID = "_id";
	public static String LAST_UPDATE_TIME = "last_update_time";
	public static String CREATE_TIME = "create_date";
	
	/**
	 * Stays 0 until setId is called.
	 */
	private long id;
	/**
	 * Empty rather than null when the no-arg constructor is used; the two-arg constructor and the
	 * setters store whatever is passed, null included.
	 */
	private String userName = "";
	private String deviceKey = "";
	/**
	 * Both dates start null and are stored by reference; neither constructor sets them.
	 */
	private Date createTime;
	private Date lastUpdateTime;
	
	public DeviceConnectedWithUser(){}
	public DeviceConnectedWithUser(String userName, String deviceKey) {
		this.userName = userName;
		this.deviceKey = deviceKey;
	}
	
	public String getUserName() {
		return userName;
	}


	public String getDeviceKey() {
		return deviceKey;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
}
