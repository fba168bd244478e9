/*
 * Serializable base for router call results. It holds a success flag, a state code and an error
 * message, and defines the JSON key names "ErrorCode", "ErrorMsg", "Success" and
 * "BasicResponseHeader" for callers that read those fields out of a response.
 */
package com.priviren.xcloud.model.bases;

import com.priviren.xcloud.model.enumType.RouterCommonCode;

public class RouterBaseResponse extends Domain {

	/** 序列化码 */
	private static final long serialVersionUID = 1L;

	/** 响应返回错误码的键值 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_ERROR_CODE = "ErrorCode";
	/** 响应返回错误信息的键值 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_ERROR_MSG = "ErrorMsg";
	/** 响应返回是否成功的键值 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_SUCCESS = "Success";
	/** 响应返回消息头的键值 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_HEADER = "BasicResponseHeader";

	/**
	 * 是否请求成功.
	 */
	protected boolean isSuccess = false;

	/**
	 * 请求返回时的类型.
	 */
	protected RouterCommonCode.RouterStateCode responseType = RouterCommonCode.RouterStateCode.UNKONW;

	/**
	 * 错误信息.
	 */
	protected String errorMsg;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public RouterCommonCode.RouterStateCode getResponseType() {
		return responseType;
	}

	public void setResponseType(RouterCommonCode.RouterStateCode responseType) {
		this.responseType = responseType;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		// Lists only the three state fields, leaving out the key constants and any subclass
		// fields.
		return "RouterBaseResponse [isSuccess=" + isSuccess
				+ ", responseType=" + responseType + ", errorMsg="
				+ errorMsg + "]";
	}
}
