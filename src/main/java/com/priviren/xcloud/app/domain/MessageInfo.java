/*
 * Enum of three messages, each pairing a numeric id from 1 to 3 with display text that is read
 * through getId and getValue.
 */
package com.priviren.xcloud.app.domain;

import java.io.Serializable;

/**
 *  路由器设备列表发生变化时(增加、过滤)、没有连接设备时用到的常量枚举
 *
 */
public enum  MessageInfo implements Serializable{
	NO_DEVICES (1, "没有连接设备"),
	ROUTER_INIT_SUCESS(2,"路由器初始化成功"),
	WIFI_SETTING_SUCESS(3,"wifi设置成功");
	private int id;
	private String value;
	public final static String MESSAGE_INFO = "message_info"; // 用户切换界面时传递参数所可用到的常量
	
	private MessageInfo(int id, String value) {
		this.id = id;
		this.value = value;
	}
	public int getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
}
