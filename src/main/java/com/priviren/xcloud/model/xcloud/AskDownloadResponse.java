/*
 * Result of asking to download a file. It carries whether the download is allowed, the offset to
 * resume from, the transfer ID, a checksum string, the total size and an error code. The raw
 * integer error code is turned into an AskDownloadCode each time it is read.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.FileCommonCode;

public class AskDownloadResponse extends BaseModel {

	/**
	 * Defaults to false, so a download is refused until the flag is set explicitly.
	 */
	private boolean isAllowDownload = false;// 是否可以下载

	private long Offset = 0;// 已下载的文件大小

	private int FileId = -1; // 此次传输任务的ID

	/**
	 * Read and written through getMd5 and setMd5, not under its own name.
	 */
	private String Crc = "";// 文件特征码

	private long FileSize = 0; // 文件大小

	/**
	 * Stays -1 until setErrorCode is called; getErrorCode then looks that value up in the enum.
	 */
	private int errorCode = -1;

	public FileCommonCode.AskDownloadCode getErrorCode() {
		return FileCommonCode.AskDownloadCode.getObjByValue(errorCode);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getOffset() {
		return Offset;
	}

	/**
	 * Returns the FileId field; setTransferId writes the same field.
	 */
	public int getTransferId() {
		return FileId;
	}

	public String getMd5() {
		return Crc;
	}

	public void setMd5(String md5) {
		Crc = md5;
	}

	public long getFileSize() {
		return FileSize;
	}

	public void setFileSize(long fileSize) {
		FileSize = fileSize;
	}


	public boolean isAllowDownload() {
		return isAllowDownload;
	}

	public void setAllowDownload(boolean isAllowDownload) {
		this.isAllowDownload = isAllowDownload;
	}

	public void setOffset(long offset) {
		Offset = offset;
	}

	public void setTransferId(int transferId) {
		FileId = transferId;
	}
}
