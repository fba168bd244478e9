/*
 * Describes one remote file entry in two forms: parsed by Gson from server JSON keys such as
 * FileName and FilePath, and stored through xUtils annotations. Of the annotated fields, only
 * showName, imageUrl and id carry @Column; every Gson-bound field is @Transient. Alongside these
 * it keeps local display and download state: edit selection, a deletion flag, completion time, a
 * status message, a speed array, a task type and a task status.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

public class RemoteFilesDetailsFields extends Domain {

	@SerializedName("FileData")
	@Transient
	private String fileData;

	/**
	 * File type is kept as the raw JSON int and mapped to FileCommonCode.RemoteFileType only in
	 * getFileType.
	 */
	@SerializedName("FileType")
	@Transient
	private int fileType;

	/**
	 * Size arrives as a string, not a number, and getFileSize returns it unparsed.
	 */
	@SerializedName("FileSize")
	@Transient
	private String fileSize;

	@SerializedName("FileName")
	@Transient
	private String fileName;

	@SerializedName("FilePath")
	@Transient
	private String filePath;

	@SerializedName("Fileid")
	@Transient
	private String fileid;// 远程文件ID

	@Column(column = "showName")
	private String showName;
	@Column(column = "imageUrl")
	private String imageUrl;
	@Transient
	private boolean isSelect; // 是否开启编辑状态

	@Transient
	private int xunleiState;// 下载状态
	@Transient
	private List<SubTitles> subTitles;
	private String subDirShowName;// 字幕文件目录名称

	private boolean isDeleting = false;

	/**
	 * Stays 0 until setCompleteTime is called.
	 */
	private long completeTime = 0;// 下载完成时间

	private String downloadStatusMsg; // 下载状态说明

	private String LocalImagePath; // 图片本地存放路径

	public String getLocalImagePath() {
		return LocalImagePath;
	}

	public void setLocalImagePath(String imageLocalStorePath) {
		this.LocalImagePath = imageLocalStorePath;
	}

	/** 下载速度 0下载速度；1下载状态说明 */
	private String[] downloadSpeed;

	/**
	 * Holds one of the two TaskType constants; it is null until setTaskType is called.
	 */
	private TaskType taskType; // 下载类型

	public enum TaskType {
		XUNLEI, XCLOUD
	}

	// 下载完成状态
	public enum DownloadStatus {
		DOWNLOADING, PAUSE, WAITING, SUCCESS, FAILED, UNKNOWN
	}

	/**
	 * Returns the stored array itself, not a copy, and may be null if never set; callers should
	 * check its length before indexing 0 or 1.
	 */
	public String[] getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(String[] downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	/**
	 * 任务状态，默认SUCCESS
	 */
	private DownloadStatus TaskStatus = DownloadStatus.SUCCESS;


	// ID 数据库主键
	@Column(column = "id")
	private int id;

	public long getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}

	public List<SubTitles> getSubTitles() {
		return subTitles;
	}

	public void setSubTitles(List<SubTitles> subTitles) {
		this.subTitles = subTitles;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 是否删除中
	 *
	 * @return
	 */
	public boolean isDeleting() {
		return isDeleting;
	}

	/**
	 * 标记正在删除数据库记录
	 *
	 * @param isDeleting
	 */
	public void setIsDeleting(boolean isDeleting) {
		this.isDeleting = isDeleting;
	}

	public String getDownloadStatusMsg() {
		return downloadStatusMsg;
	}

	public void setDownloadStatusMsg(String downloadStatus) {
		this.downloadStatusMsg = downloadStatus;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	/**
	 * Defaults to SUCCESS, so an entry whose status is never set reports as finished.
	 */
	public DownloadStatus getTaskStatus() {
		return TaskStatus;
	}

	public void setTaskStatus(DownloadStatus taskStatus) {
		TaskStatus = taskStatus;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}

	/**
	 * Converts the stored int on each call through getObject.
	 */
	public FileCommonCode.RemoteFileType getFileType() {
		return FileCommonCode.RemoteFileType.getObject(this.fileType);
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getXunleiState() {
		return xunleiState;
	}

	public void setXunleiState(int xunleiState) {
		this.xunleiState = xunleiState;
	}

	public String getSubDirShowName() {
		return subDirShowName;
	}

	public void setSubDirShowName(String subDirShowName) {
		this.subDirShowName = subDirShowName;
	}


	/**
	 * Prints the raw fileType int, whereas the subclass toString prints the mapped enum.
	 */
	@Override
	public String toString() {
		return "RemoteFilesDetailsFields{" +
				"fileData='" + fileData + '\'' +
				", fileType=" + fileType +
				", fileSize='" + fileSize + '\'' +
				", fileName='" + fileName + '\'' +
				", filePath='" + filePath + '\'' +
				", showName='" + showName + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				'}';
	}
}
