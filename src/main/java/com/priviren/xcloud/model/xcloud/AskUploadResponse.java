/*
 * Result of asking to upload a file: the offset already transferred, the transfer ID, and an error
 * code that is mapped to an AskUploadCode enum on each read.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.FileCommonCode;

public class AskUploadResponse extends BaseModel {

	private long Offset = 0;// 已传输的文件大小

	private int FileId = -1; // 此次传输任务的ID

	/**
	 * Starts at -1 until set; getErrorCode resolves it through AskUploadCode.getObjByValue on
	 * every call.
	 */
	private int errorCode = -1;

	public FileCommonCode.AskUploadCode getErrorCode() {
		return FileCommonCode.AskUploadCode.getObjByValue(errorCode);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getOffset() {
		return Offset;
	}

	/**
	 * Reads FileId; setTransferId is its only writer in this class.
	 */
	public int getTransferId() {
		return FileId;
	}

	public void setOffset(long offset) {
		Offset = offset;
	}

	public void setTransferId(int transferId) {
		FileId = transferId;
	}
}
