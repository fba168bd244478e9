/*
 * Shared int result codes: 0 means success, and -1 to -4 name failure kinds that subclasses
 * inherit.
 */
package com.priviren.xcloud.model.enumType;

public class UbusBaseErrorCode {
	/** 成功  */
	public static final int SUCCESS = 0;
	/** 调用旋转云服务器接口失败 */
	public static final int XCLOUD_CALL_FAILED = -1;
	/**
	 * 结果解析异常
	 */
	public static final int JSON_EXCEPTION = -2;
	/**
	 * 服务器执行失败
	 */
	public static final int UBUS_EXCUTE_FAILED = -3;
	/**
	 * 未知错误
	 */
	public static final int UNKNOW = -4;
}
