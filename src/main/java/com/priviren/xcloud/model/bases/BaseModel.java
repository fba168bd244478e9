/*
 * Base model for API results that carries three things outside the main payload: an exception
 * message prefixed with the module and method name, a raw ubus error code read back as an enum,
 * and a response header that Gson fills from the "BasicResponseHeader" JSON key.
 */
package com.priviren.xcloud.model.bases;

import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Transient;

public class BaseModel {

	@Transient
	private String exceptionMsg;
	/**  ubus返回的错误码 */
	@Transient
	private int ubusErrorCode;

	@SerializedName("BasicResponseHeader")
	@Transient
	private BasicResponseHeader basicResponseHeader = new BasicResponseHeader();

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(String methondName, String exceptionMsg) {
		// Stores the composed text rather than the raw message: ("login", "timeout") is returned
		// by getExceptionMsg as "模块：xCloudAPI ->调用方法名：login ->异常信息: timeout", and a null message
		// becomes the text "null".
		this.exceptionMsg = "模块：xCloudAPI ->调用方法名："+methondName+" ->异常信息: " + exceptionMsg;
	}
	
	public RouterCommonCode.UbusErrorCode getUbusErrorcode() {
		// The stored int defaults to 0 until setUbusErrorcode runs; RouterCommonCode does the
		// conversion from int to enum.
		return RouterCommonCode.UbusErrorCode.getRouterUbusErrorTypeByValue(this.ubusErrorCode);
	}

	public void setUbusErrorcode(int errorcode) {
		this.ubusErrorCode = errorcode;
	}

	public BasicResponseHeader getBasicResponseHeader() {
		return basicResponseHeader;
	}

	public void setBasicResponseHeader(BasicResponseHeader basicResponseHeader) {
		this.basicResponseHeader = basicResponseHeader;
	}
}
