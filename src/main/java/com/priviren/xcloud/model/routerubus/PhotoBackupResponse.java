/*
 * Result of a photo backup command. The ubus and server codes are stored as ints and turned into
 * RouterCommonCode enums on read, next to a success flag, a message that starts empty and a status
 * that starts at -1.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

public class PhotoBackupResponse {


	/**
	 * 描述： @属性：错误返回值。
	 */
	private int ubusErrorCode;
	/**
	 * 描述： @属性：错误码。
	 */
	private int xCloudErroreCode;
	/**
	 * 描述： @属性：是否成功。
	 */
	private boolean xCloudSuccess;
	/**
	 * 描述： @属性：返回信息。
	 */
	private String xCloudMsg = "";
	/**
	 * 描述： @属性：状态。
	 */
	private int status = -1;

	/**
	 * Returns -1 until setStatus is called.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Looks up the stored int on each call, so the result follows the most recent
	 * setUbusErrorCode.
	 */
	public RouterCommonCode.UbusErrorCode getUbusErrorCode() {
		return RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(ubusErrorCode);
	}

	public void setUbusErrorCode(int ubusErrorCode) {
		this.ubusErrorCode = ubusErrorCode;
	}

	/**
	 * Turns the stored server code into a RouterStateCode when it is read.
	 */
	public RouterCommonCode.RouterStateCode getxCloudErroreCode() {
		return RouterCommonCode.RouterStateCode.getTypeByValue(xCloudErroreCode);
	}

	public void setxCloudErroreCode(int xCloudErroreCode) {
		this.xCloudErroreCode = xCloudErroreCode;
	}

	public boolean isxCloudSuccess() {
		return xCloudSuccess;
	}

	public void setxCloudSuccess(boolean xCloudSuccess) {
		this.xCloudSuccess = xCloudSuccess;
	}

	public String getxCloudMsg() {
		return xCloudMsg;
	}

	public void setxCloudMsg(String xCloudMsg) {
		this.xCloudMsg = xCloudMsg;
	}
}
