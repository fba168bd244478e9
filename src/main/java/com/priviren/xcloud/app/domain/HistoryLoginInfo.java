/*
 * Records for a user name whether a history login exists; the flag defaults to false and the name
 * to null until their setters are called.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 用户是否有未成功的登录信息类（有无异地登录信息，只在用户登录成功之后添加）
 */
public class HistoryLoginInfo extends Domain{

	private boolean isHistoryLogin;
	private String userName;
	public HistoryLoginInfo() {
	}

	public boolean isHistoryLogin() {
		return isHistoryLogin;
	}

	public void setIsHistoryLogin(boolean historyLogin) {
		isHistoryLogin = historyLogin;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
