/*
 * Holds mtd and uuid strings, a picture status, an overall status, ubus and server codes, a
 * success flag and a message. The ubus code is turned into an enum when read. The server code is
 * stored and returned as a plain int, unlike the sibling photo classes.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

public class PhotoMtdInforResponse {
	
	/**
	 * 描述：mtd。
	 */
	private String mtd;
	
	/**
	 * 描述：uuid。
	 */
	private String uuid;
	
	/**
	 * 描述：图片状态。
	 */
	private int pic_status = 1;

	/**
	 * Returns 1 until set, because pic_status starts at 1 rather than 0 or -1.
	 */
	public int getPic_status() {
		return pic_status;
	}

	public void setPic_status(int pic_status) {
		this.pic_status = pic_status;
	}

	public String getMtd() {
		return mtd;
	}

	public void setMtd(String mtd) {
		this.mtd = mtd;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * 描述： @属性：错误返回值。
	 */
	private int ubusErrorCode;
	/**
	 * 描述： @属性：错误码。
	 */
	private int xCloudErroreCode = 0;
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
	 * Returns -1 until setStatus is called. This field is separate from pic_status.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	/**
	 * Returns the raw int with no enum conversion, so callers compare numbers here instead of
	 * RouterStateCode constants.
	 */
	public int getxCloudErroreCode() {
		return xCloudErroreCode;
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
