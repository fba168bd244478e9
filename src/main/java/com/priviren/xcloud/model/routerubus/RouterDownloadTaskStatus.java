/*
 * Carries the router's reply to a remote download status query. It holds ubus and cloud-side
 * result codes, a success flag and message, and two TaskInfo lists: one for tasks still
 * downloading and one for finished tasks. Both lists start empty rather than null, and the setters
 * replace them outright. TaskInfo keeps each field as the raw value given to its setter and
 * converts some on read: status codes become enums, the percent becomes a fraction and the
 * finished flag becomes a boolean.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 二代路由远程下载任务状态
 * 
 */
public class RouterDownloadTaskStatus {

	private int ubusErrorCode; // UBUS返回错误码
	private int xCloudErroreCode; // 错误返回码
	private boolean xCloudSuccess; // 请求是否成功
	private String xCloudMsg = ""; // 描述
	/**
	 * Starts as an empty list, so callers can iterate without a null check until a setter assigns
	 * something else. getDownloadingTasks returns this same list, so changes made through it
	 * change this object.
	 */
	private List<TaskInfo> downloadingTasks = new ArrayList<TaskInfo>();
	private List<TaskInfo> completeTasks = new ArrayList<TaskInfo>();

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

	public List<TaskInfo> getDownloadingTasks() {
		return downloadingTasks;
	}

	public void setDownloadingTasks(List<TaskInfo> downloadingTasks) {
		this.downloadingTasks = downloadingTasks;
	}

	public List<TaskInfo> getCompleteTasks() {
		return completeTasks;
	}

	public void setCompleteTasks(List<TaskInfo> completeTasks) {
		this.completeTasks = completeTasks;
	}

	@Override
	public String toString() {
		return "RouterDownloadTaskStatus{" + "xCloudErroreCode=" + xCloudErroreCode + ", xCloudSuccess=" + xCloudSuccess
				+ ", xCloudMsg='" + xCloudMsg + '\'' + ", downloadingTasks=" + downloadingTasks + ", completeTasks="
				+ completeTasks + ", ubusErrorCode=" + ubusErrorCode + '}';
	}

	/**
	 * 正在下载中、或者下载完成的任务
	 */
	public static class TaskInfo {
		/**
		 * Stays -1 until setStatus runs, so getStatus looks up -1 for a task whose error code was
		 * never set.
		 */
		private int status = -1; // 任务的错误码
		private int currentStatus = 0; // 任务当前状态
		private long rateDownload = 0; // 下载速度
		private long rateUpload = 0; // 上传速度
		private int isFinished = 0; // 任务是否下载完成
		private float precent = 0; // 任务完成进度（百分数）
		private String taskName = ""; // 任务名称
		private String taskSize = ""; // 任务大小
		private long taskId; // 任务ID
		private int type;//任务类型
		private long addedDate;//创建时间
		private long doneDate;//完成时间

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getAddedDate() {
			return addedDate;
		}

		public void setAddedDate(long addedDate) {
			this.addedDate = addedDate;
		}

		public long getDoneDate() {
			return doneDate;
		}

		public void setDoneDate(long doneDate) {
			this.doneDate = doneDate;
		}

		public long getTaskId() {
			return taskId;
		}

		public void setTaskId(long taskId) {
			this.taskId = taskId;
		}

		public TransmisionCode.ErrorCode getStatus() {
			return TransmisionCode.ErrorCode.getObjValue(status);
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Maps currentStatus through TransmisionCode.TaskState.getObjValue on each read; with the
		 * default of 0, the lookup is done for 0.
		 */
		public TransmisionCode.TaskState getCurrentStatus() {
			return TransmisionCode.TaskState.getObjValue(currentStatus);
		}

		public void setCurrentStatus(int currentStatus) {
			this.currentStatus = currentStatus;
		}

		public long getRateDownload() {
			return rateDownload;
		}

		public void setRateDownload(long downloadSpeed) {
			this.rateDownload = downloadSpeed;
		}

		public long getRateUpload() {
			return rateUpload;
		}

		public void setRateUpload(long uploadSpeed) {
			this.rateUpload = uploadSpeed;
		}

		/**
		 * Divides the stored value by 100, so a stored 45 comes back as 0.45, while toString still
		 * prints 45.0.
		 */
		public float getPrecent() {
			return precent / 100f;
		}

		public void setPrecent(float precent) {
			this.precent = precent;
		}

		/**
		 * True only when the stored int equals exactly 1; the default 0, or any other value such
		 * as 2, gives false.
		 */
		public boolean getIsFinished() {
			return 1 == isFinished;
		}

		public void setIsFinished(int isFinished) {
			this.isFinished = isFinished;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getTaskSize() {
			return taskSize;
		}

		public void setTaskSize(String taskSize) {
			this.taskSize = taskSize;
		}

		@Override
		public String toString() {
			// Leaves out type, addedDate and doneDate, and prints precent as stored rather than
			// divided by 100.
			return "TaskInfo{" + "status=" + status + ", currentStatus=" + currentStatus + ", rateDownload="
					+ rateDownload + ", rateUpload=" + rateUpload + ", isFinished=" + isFinished + ", precent="
					+ precent + ", taskName='" + taskName + '\'' + ", taskSize='" + taskSize + '\'' + ", taskId="
					+ taskId + '}';
		}
	} // TaskInfo

} // RouterDownloadTaskStatus
