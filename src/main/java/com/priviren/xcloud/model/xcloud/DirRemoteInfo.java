/*
 * Directory listing result: an int error code mapped to GetRemoteDirCode on read, and the file
 * entries read from the JSON List key.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirRemoteInfo extends BaseModel {

	/**
	 * Starts at 0 until set.
	 */
	private int errorCode;

	@SerializedName("List")
	private List<RemoteFilesDetails> list;

	public FileCommonCode.GetRemoteDirCode getErrorCode() {
		return FileCommonCode.GetRemoteDirCode.getObjByValue(errorCode);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<RemoteFilesDetails> getList() {
		return list;
	}

	public void setList(List<RemoteFilesDetails> list) {
		this.list = list;
	}
}
