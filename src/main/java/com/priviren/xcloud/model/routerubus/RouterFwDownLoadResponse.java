/*
 * Reports the result of a firmware download on the router: a download status enum, a ubus error
 * enum and a success flag that starts false. AutoDownLoadErrorType ties each status constant to
 * its integer code, and getTypeByValue turns an incoming code back into a constant.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 * 二代路由固件下载
 * 
 */
public class RouterFwDownLoadResponse extends RouterBaseResponse {

	private AutoDownLoadErrorType status;
	private RouterCommonCode.UbusErrorCode errorType;
	private boolean isFwDownLoadSuccess = false;

	/**
	 * 固件下载时返回的错误码
	 */
	public static enum AutoDownLoadErrorType {
	    UPGRADE_SUCCESS(0),//成功
	    VERSION_ERROR(1),//当前版本错误
	    VERSION_LATEST(2),//已经是最新版本
	    FWD_ERROR(3);//解析固件出错

		private int value;

		private AutoDownLoadErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose value matches. A
		 * code with no match, such as 7, gives null, so callers must handle null.
		 */
		public static AutoDownLoadErrorType getTypeByValue(int type) {
			for (AutoDownLoadErrorType autoDownLoadErrorType : AutoDownLoadErrorType.values()) {
				if (autoDownLoadErrorType.getValue() == type) {
					return autoDownLoadErrorType;
				}
			}
			return null;
		}

	}// AutoDownLoadErrorType

	public AutoDownLoadErrorType getStatus() {
		return status;
	}

	public void setStatus(AutoDownLoadErrorType status) {
		this.status = status;
	}

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public boolean isFwDownLoadSuccess() {
		return isFwDownLoadSuccess;
	}

	public void setIsFwDownLoadSuccess(boolean isFwDownLoadSuccess) {
		this.isFwDownLoadSuccess = isFwDownLoadSuccess;
	}

}
