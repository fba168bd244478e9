/*
 * Login response from the server. It holds the login result code, bind info, the user and the
 * device list, plus two public fields for the authenticated mobile number and the real-name flag.
 * The login result is stored as an int and turned into a LoginResult enum when read.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.UserCode;

public class ConnectServerResponse extends BaseModel {

	/**
	 * Raw code; getLoginResult maps it through UserCode.LoginResult.getObjectByValue on every
	 * call.
	 */
	private int loginResult;

	private int BindInfo;

	private User UserInfo;

	/**
	 * The field is named List and typed java.util.List; getDeviceList and setDeviceList are its
	 * accessors.
	 */
	private java.util.List<Device> List;

	/**
	 * Public with defaults of "" and 0, so they read as empty and zero until assigned.
	 */
	public String authMobliePhone = "";
	public int realNameAuth = 0;

	public User getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(User userInfo) {
		UserInfo = userInfo;
	}

	public java.util.List<Device> getDeviceList() {
		return List;
	}

	public void setDeviceList(java.util.List<Device> deviceList) {
		List = deviceList;
	}

	public UserCode.LoginResult getLoginResult() {
		return UserCode.LoginResult.getObjectByValue(loginResult);
	}

	public void setLoginResult(int loginResult) {
		this.loginResult = loginResult;
	}

	public int getBindInfo() {
		return BindInfo;
	}

	public void setBindInfo(int bindInfo) {
		BindInfo = bindInfo;
	}
}
