/*
 * Holds the router's highest recorded download and upload speeds and its current download and
 * upload rates, plus a ubus error enum, on top of the fields of BasicResponseHeader. All four
 * speeds are plain longs, set and read through accessors with no conversion or unit change.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由获取历史上传和下载的最大速度以及实时速度的response
 * it's base class is {@link BasicResponseHeader}
 *
 */
public class RouterGetMaxSpeedAndSpeedResponse extends BasicResponseHeader {

	/**
	 * All four speeds default to 0 until set, so a reply that never fills a field reads as zero
	 * speed rather than missing.
	 */
	private long historyMaxDownSpeed;//历史最大下载速度
	private long historyMaxUpSpeed;//历史最大上传速度
	private long routerDownLoadRate;//路由器实时下载速度
	private long routerUpLoadRate;//路由器实时上传速度
	
	private RouterCommonCode.UbusErrorCode errorType;

	
	
	public long getHistoryMaxUpSpeed() {
		return historyMaxUpSpeed;
	}

	public void setHistoryMaxUpSpeed(long historyMaxUpSpeed) {
		this.historyMaxUpSpeed = historyMaxUpSpeed;
	}

	public long getHistoryMaxDownSpeed() {
		return historyMaxDownSpeed;
	}

	public void setHistoryMaxDownSpeed(long historyMaxDownSpeed) {
		this.historyMaxDownSpeed = historyMaxDownSpeed;
	}

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public long getRouterDownLoadRate() {
		return routerDownLoadRate;
	}

	public void setRouterDownLoadRate(long routerDownLoadRate) {
		this.routerDownLoadRate = routerDownLoadRate;
	}

	public long getRouterUpLoadRate() {
		return routerUpLoadRate;
	}

	public void setRouterUpLoadRate(long routerUpLoadRate) {
		this.routerUpLoadRate = routerUpLoadRate;
	}

	@Override
	public String toString() {
		// Prints three of the four speeds and the error type; historyMaxUpSpeed is not part of the
		// text.
		return "RouterGetMaxSpeedAndSpeedResponse{" +
				"routerDownLoadRate=" + routerDownLoadRate +
				", routerUpLoadRate=" + routerUpLoadRate +
				", historyMaxDownSpeed=" + historyMaxDownSpeed +
				", errorType=" + errorType +
				'}';
	}
}
