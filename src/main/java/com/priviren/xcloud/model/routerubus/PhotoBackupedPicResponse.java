/*
 * List of photos already backed up, together with a status, the ubus and server codes, a success
 * flag and a message. The codes are kept as ints and turned into RouterCommonCode enums when read,
 * and the message starts as an empty string.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

import java.util.List;

public class PhotoBackupedPicResponse {
	/**
	 * 描述：状态。
	 */
	private int status;
	/**
	 * 描述：已经备份图片列表。
	 */
	private List<NetPhotoInfo> piclist;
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
	 * Returns 0 until set, because this status has no initializer, unlike the -1 start in
	 * PhotoBackupResponse.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, with no copy. It is null until setPiclist is called.
	 */
	public List<NetPhotoInfo> getPiclist() {
		return piclist;
	}

	public void setPiclist(List<NetPhotoInfo> piclist) {
		this.piclist = piclist;
	}

	/**
	 * Turns the stored ubus int into an enum through the RouterCommonCode lookup on each call.
	 */
	public RouterCommonCode.UbusErrorCode getUbusErrorCode() {
		return RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(ubusErrorCode);
	}

	public void setUbusErrorCode(int ubusErrorCode) {
		this.ubusErrorCode = ubusErrorCode;
	}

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
