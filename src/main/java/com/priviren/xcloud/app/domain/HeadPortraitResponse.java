/*
 * Wraps a head-portrait reply: parse reads the status, desc and para of a JSON string into a new
 * instance and marks it successful only when all three were read.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.enumType.UserCode;

import org.json.JSONObject;

/**
 * 用户设置头像的数据交互的信息类
 */

public class HeadPortraitResponse {
	private static final long serialVersionUID = 1L;

	private UserCode.HeadPortraitResponseStatus status;
	private String desc;//消息描述
	private String para;//用户头像数据

	private boolean isSuccess = false;

	public HeadPortraitResponse() {
	}

	public UserCode.HeadPortraitResponseStatus getStatus() {
		return status;
	}

	public void setStatus(UserCode.HeadPortraitResponseStatus status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPara() {
		return para;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	@Override
	public String toString() {
		return "HeadPortraitResponse{" +
				"status=" + status +
				", desc='" + desc + '\'' +
				", para='" + para + '\'' +
				", isSuccess=" + isSuccess +
				'}';
	}
	/**
	 * All reads happen before any setter, so any exception, such as bad JSON, a missing key or a
	 * non-integer status, leaves status, desc and para null and isSuccess false; the stack trace
	 * is printed and the blank object is still returned, never null. For example,
	 * {"status":1,"desc":"d","para":"p"} gives desc "d", para "p" and isSuccess true.
	 */
	public static HeadPortraitResponse parse(String result) {
		HeadPortraitResponse response = new HeadPortraitResponse();
		try {
			JSONObject object = new JSONObject(result);
			int status = object.getInt("status");
			String desc = object.getString("desc");
			String para = object.getString("para");
			response.setStatus(UserCode.HeadPortraitResponseStatus.getTypeByValue(status));
			response.setDesc(desc);
			response.setPara(para);
			response.setSuccess(true);
		}catch (Exception e){
			e.printStackTrace();
		}
		return response;
	}
}
