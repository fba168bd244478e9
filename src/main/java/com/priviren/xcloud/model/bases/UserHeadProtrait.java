/*
 * Serializable record that links a login name to a local image file path and a cloud avatar path.
 * Its string constants name a table and its columns (_id, user_name, user_local_file_path,
 * user_head_portrait_path) for code that stores these records. Both the constructor and the setter
 * lower-case the user name, so lookups by name match whatever case was entered.
 */
package com.priviren.xcloud.model.bases;

import android.text.TextUtils;

/**
 * 用户头像实体类
 */
public class UserHeadProtrait extends Domain {
	private static final long serialVersionUID = 1L;

	/**
	 * Table and column names that pair with the fields id, userName, localFilePath and
	 * userHeadPortraitPath.
	 */
	public static final String TABLE_USER_HEAD_PORTRAIT = "t_user_head_portrait";
	public static final String ID = "_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_LOCAL_FILE_PATH = "user_local_file_path";
	public static final String USER_HEAD_PORTRAIT_PATH = "user_head_portrait_path";

	protected long id;
	/**
	 * 登录名，小写
	 */
	private String userName;
	private String localFilePath;
	/**
	 * 云头像路径
	 */
	private String userHeadPortraitPath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserHeadProtrait() {
	}

	public UserHeadProtrait(String userName){
		// Lower-cases only non-empty names, so "Alice" is stored as "alice" while null and "" are
		// kept as they are; toLowerCase would throw on null, which is why the check comes first.
		this.userName = !TextUtils.isEmpty(userName) ? userName.toLowerCase() : userName;
	}

	public String getUserName() {
		return this.userName;
	}
	public void setUserName(String userName) {
		// Same normalisation as the constructor, so every path that sets the name keeps it lower
		// case.
		this.userName = !TextUtils.isEmpty(userName) ? userName.toLowerCase() : userName;
	}

	public String getLocalFilePath() {
		return this.localFilePath;
	}
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getUserHeadPortraitPath() {
		return userHeadPortraitPath;
	}

	public void setUserHeadPortraitPath(String userHeadPortraitPath) {
		this.userHeadPortraitPath = userHeadPortraitPath;
	}

	@Override
	public String toString() {
		// The label reads "User" rather than the class name, and the id is left out.
		return "User [userName=" + userName + ", localFilePath=" + localFilePath + ", userHeadPortraitPath=" + userHeadPortraitPath + "]";
	}
}
