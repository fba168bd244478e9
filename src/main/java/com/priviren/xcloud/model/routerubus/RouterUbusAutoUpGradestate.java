/*
 * Reports the firmware upgrade download state fetched from the router: a state enum, a ubus error
 * enum, a public success flag for the query and the download progress as text.
 * AutoUpGradestateErrorType pairs each state constant with an integer code, from 0 for success
 * through 4 for download not yet started. getTypeByValue maps a code back to its constant.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

/**
 *
 * 获取二代路由升级下载状态
 */
public class RouterUbusAutoUpGradestate extends RouterBaseResponse {

	private AutoUpGradestateErrorType status;//定义获取下载状态时错误类型的对象
	private RouterCommonCode.UbusErrorCode errorType;//定义二代路由升级的Ubus错误码的错误类型对象
	public boolean isGetDownLoadStateSuccess;//判断是否成功获取下载状态
	/**
	 * Kept as text rather than a number and initialised to an empty string, so it is never null
	 * unless a null is passed to the setter.
	 */
	public String download_progress = "";//定义下载进行程度

	public String getDownload_progress() {
		return download_progress;
	}

	public void setDownload_progress(String download_progress) {
		this.download_progress = download_progress;
	}

	/**
	 * 固件升级下载状态
	 */
	public static enum AutoUpGradestateErrorType {
		UPGRADE_SUCCESS(0),//升级成功
		UPGRADE_ONGOING(1),//正在升级
		UPGRADE_FAILED(2),//升级失败
		UPGRADE_STOP(3),//升级停止
		NO_START_DOWNLOAD(4);//还没有开始下载

		private int value;

		private AutoUpGradestateErrorType(int value) {
			this.value = value;
		}

		public int getValue() {//获得升级状态检测的value
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * Returns null for any code outside 0 to 4, for example 9.
		 */
		public static AutoUpGradestateErrorType getTypeByValue(int type) {
			for (AutoUpGradestateErrorType autoUpGradestateErrorType : AutoUpGradestateErrorType.values()) {
				if (autoUpGradestateErrorType.getValue() == type) {
					return autoUpGradestateErrorType;
				}
			}
			return null;
		}

	}// AutoUpGradestateErrorType

	public AutoUpGradestateErrorType getStatus() {
		return status;
	}

	public void setStatus(AutoUpGradestateErrorType status) {
		this.status = status;
	}

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public boolean isGetDownLoadStateSuccess() {
		return isGetDownLoadStateSuccess;
	}

	public void setIsGetDownLoadStateSuccess(boolean isGetDownLoadStateSuccess) {
		this.isGetDownLoadStateSuccess = isGetDownLoadStateSuccess;
	}

}
