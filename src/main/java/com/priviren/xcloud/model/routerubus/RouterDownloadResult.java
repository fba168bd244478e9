/*
 * Holds the outcome of asking the router to add a magnet download task: a ubus code, a cloud-side
 * code, a success flag and message, and a nested RequestResult with the task's status and id. The
 * setters store integer codes as raw ints. The getters turn them into enum constants only when
 * called, while toString prints the raw numbers.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;

/**
 * 二代路由添加磁力下载任务返回结果
 * 
 */
public class RouterDownloadResult {

	private int ubusErrorCode; // ubus错误返回码
	private RequestResult result; // 任务请求结果
	private int xCloudErroreCode; // 错误返回码
	private boolean xCloudSuccess; // 请求是否成功
	private String xCloudMsg = ""; // 描述

	/**
	 * Looks up the enum from the stored int on each call, while setUbusErrorCode takes the raw
	 * int, so the getter and setter types differ.
	 */
	public RouterCommonCode.UbusErrorCode getUbusErrorCode() {
		return RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(ubusErrorCode);
	}

	public void setUbusErrorCode(int ubusErrorCode) {
		this.ubusErrorCode = ubusErrorCode;
	}

	public RequestResult getResult() {
		return result;
	}

	public void setResult(RequestResult result) {
		this.result = result;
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

	@Override
	public String toString() {
		return "RouterDownloadResult{" + "xCloudErroreCode=" + xCloudErroreCode + ", xCloudSuccess=" + xCloudSuccess
				+ ", xCloudMsg='" + xCloudMsg + '\'' + ", ubusErrorCode=" + ubusErrorCode + ", result=" + result + '}';
	}

	/**
	 * 下载结果
	 */
	public static class RequestResult {
		private int status; // 错误码
		/**
		 * Stays 0 until setTaskId is called, so a request that never gets an id reports 0.
		 */
		private int taskId = 0; // 任务ID

		/**
		 * Maps the raw status through TransmisionCode.ErrorCode.getObjValue on each read; toString
		 * shows the raw int instead.
		 */
		public TransmisionCode.ErrorCode getStatus() {
			return TransmisionCode.ErrorCode.getObjValue(status);
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getTaskId() {
			return taskId;
		}

		public void setTaskId(int result) {
			this.taskId = result;
		}

		@Override
		public String toString() {
			return "RequestResult{" + "status=" + status + ", taskId=" + taskId + '}';
		}
	} // RequestResult

} // RouterDownloadResult
