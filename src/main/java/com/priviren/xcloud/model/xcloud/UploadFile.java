/*
 * Represents one phone-to-device upload task that xUtils stores as a row of the upload_file_info
 * table. Columns hold the paths, sizes, offset, status, task type, checksum and timestamps, while
 * fields marked Transient live only in memory and start again from their defaults after a reload.
 * Status and task type are kept as raw integers and mapped to TransmissionCode enums when read.
 * The natural ordering groups tasks by status value and then by creation time, and the local path
 * doubles as the task key.
 */
package com.priviren.xcloud.model.xcloud;

import android.text.TextUtils;

import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.model.enumType.TransmissionCode;
import com.priviren.xcloud.tools.FileUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.File;
import java.util.Date;

/**
 * 手机端上传类
 */
@Table(name = "upload_file_info")
public class UploadFile extends TransferFile implements Comparable<UploadFile> {

    @Id(column = "id")
    private long id;                        /** Id **/

    @Column(column = "create_time")
    private Date createTime;                /** 创建时间 **/

    @Column(column = "last_update_dt")
    protected Date lastUpdateTime;          /** 上次更新时间 **/

    /**
     * The integer is mapped to a TransmissionStatus constant on each call to
     * getTransmissionStatus, so stored values must stay in step with that enum's codes.
     */
    @Column(column = "transmission_status")
    private int transmissionStatus = 98;    /** 上传状态 **/

    @Column(column = "md5")
    private String md5 = "";                        /** Md5 **/

    /**
     * Not persisted, so after a reload from the table the failure count is zero again;
     * setTransmissionStatus also resets it when the task goes back to WAITING.
     */
    @Transient
    private int failedTimes = 0;                    /** 失败次数统计 **/

    /**
     * Copied from ConnectionConstant at construction time and never written by any setter here.
     */
    @Transient
    private int failedMaxTimes = ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES;   /** 失败最大次数 **/

    @Column(column = "device_uuid")
    private String destDeviceKey = "";              /** 上传目的设备UUID **/

    @Column(column = "task_type")
    private int transmissionTaskType = 0;           /** 上传任务类型 **/

    @Transient
    private boolean isUploadNow = false;            /** 是否立即上传 **/

    @Transient
    private boolean isRemoveIfFailed = false;       /** 失败时是否移动(即删除) **/

    @Transient
    private boolean isTempTask = false;             /** 是否是临时任务 **/

    @Column(column = "file_name")
    private String fileName;                /** 文件名称 **/

    @Column(column = "remote_path")
    private String uploadFileRemotePath;    /** 上传文件远程保存路径 **/

    @Column(column = "local_path")
    private String uploadFileLocalPath;     /** 上传文件本地路径 **/

    @Column(column = "file_size")
    private long uploadFileSize;            /** 上传文件大小 **/

    /**
     * Stored in the "offset" column; getTransferredPercent divides it by uploadFileSize.
     */
    @Column(column = "offset")
    private long uploadedFileSize;          /** 已上传文件大小 **/

    @Transient
    private long speed;                     /** 上传速度 **/

    @Transient
    private int transferId;                 /** 任务传输Id号，唯一标识 **/

    /**
     * Created lazily by isExists and reused on later calls, so it always points at the local path
     * seen on the first check.
     */
    private File file;

    public UploadFile() {
    }

    /**
     * setUploadFileLocalPath already derives a file name from the path, and the next line then
     * overwrites it with the name passed in. Swapping these two steps would make the derived name
     * win.
     */
    public UploadFile(String uploadFileRemotePath, String uploadFileLocalPath, String uploadFileName) {
        setUploadFileRemotePath(uploadFileRemotePath);
        setUploadFileLocalPath(uploadFileLocalPath);
        fileName = uploadFileName;
    }

    /**
     * Assigns all fields directly, so no file size is read from disk, no name is derived from the
     * path, and failedTimes is not reset. It also calls getValue on the status, so that status
     * must not be null.
     */
    public UploadFile(String uploadPath, String uploadFile, String fileName, long fileSize, long uploadedFileSize,
                      TransmissionCode.TransmissionStatus transferStatusEnum, Date createTime) {
        this.uploadFileRemotePath = uploadPath;
        this.uploadFileLocalPath = uploadFile;
        this.fileName = fileName;
        this.uploadFileSize = fileSize;
        this.uploadedFileSize = uploadedFileSize;
        this.transmissionStatus = transferStatusEnum.getValue();
        this.createTime = createTime;
    }

    /**
     * Leaves the remote path null and takes the local path and name from the arguments.
     */
    public UploadFile(String uploadFile, String uploadFileName) {
        this(null, uploadFile, uploadFileName);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getUploadFileRemotePath() {
        return uploadFileRemotePath;
    }

    public void setUploadFileRemotePath(String uploadFileRemotePath) {
        this.uploadFileRemotePath = uploadFileRemotePath;
    }

    public String getUploadFileLocalPath() {
        return uploadFileLocalPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Besides storing the path, it reads the file length when the file exists and keeps the text
     * after the last backslash of the formatted path as the name. For a formatted path
     * "a\\b\\c.txt" the name becomes "c.txt"; with no backslash, lastIndexOf gives -1, so the
     * whole string is kept. An empty or null path changes neither size nor name.
     */
    private void setUploadFileLocalPath(String uploadFileLocalPath) {
        this.uploadFileLocalPath = uploadFileLocalPath;
        if (!TextUtils.isEmpty(uploadFileLocalPath)) {
            File file = new File(uploadFileLocalPath);
            if (file.exists()) {
                this.uploadFileSize = file.length();
            }
            String formatFilePath = FileUtil.formatFilePath(uploadFileLocalPath);
            this.fileName = formatFilePath.substring(formatFilePath.lastIndexOf("\\") + 1);
        }
    }

    public long getFileSize() {
        return uploadFileSize;
    }

    public long getTransferredFileSize() {
        return uploadedFileSize;
    }

    public void setTransferredFileSize(long values) {
        this.uploadedFileSize = values;
    }

    public TransmissionCode.TransmissionStatus getTransmissionStatus() {
        return TransmissionCode.TransmissionStatus.getObjectByValue(transmissionStatus);
    }

    /**
     * Going back to WAITING clears the failure count, so a task that is queued again gets the full
     * allowance of failedMaxTimes attempts.
     */
    public void setTransmissionStatus(int stateCode) {
        this.transmissionStatus = stateCode;
        if (transmissionStatus == TransmissionCode.TransmissionStatus.WAITING.getValue()) {
            this.failedTimes = 0;
        }
    }

    /**
     * Float division avoids truncation before scaling; 512 of 2048 bytes gives 25. Results above
     * 100 are clamped. With a zero size, 0/0 is NaN and casts to 0, while a positive count over
     * zero is Infinity, which casts to Integer.MAX_VALUE and is then clamped to 100.
     */
    public int getTransferredPercent() {
        int percent = (int) ((float) uploadedFileSize / (float) uploadFileSize * 100);
        return percent > 100 ? 100 : percent;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getTransferSpeed() {
        return speed;
    }

    public void setTransferSpeed(long speed) {
        this.speed = speed;
    }

    public int getFailedTimes() {
        return failedTimes;
    }

    public void setFailedTime(int failedTimes) {
        this.failedTimes = failedTimes;
    }

    public int getFailedMaxTimes() {
        return failedMaxTimes;
    }

    /**
     * Two tasks with the same local path yield the same key.
     */
    public String getKey() {
        return this.uploadFileLocalPath;
    }

    @Override
    public String getDestDeviceKey() {
        return destDeviceKey;
    }

    public void setDestDeviceKey(String destDeviceKey) {
        this.destDeviceKey = destDeviceKey;
    }

    public TransmissionCode.TransmissionTaskType getTransmissionTaskType() {
        return TransmissionCode.TransmissionTaskType.getObjectByValue(transmissionTaskType);
    }

    public void setTransmissionTaskType(int transmissionTaskType) {
        this.transmissionTaskType = transmissionTaskType;
    }

    /**
     * 判断该上传任务对应的本地文件是否存在
     *
     * @return true-存在 false-不存在
     */
    public boolean isExists() {
        // Needs a non-null local path on the first call, because the File is built from it here;
        // each call still asks the file system whether the file exists.
        if (file == null) {
            file = new File(uploadFileLocalPath);
        }
        return file.exists();
    }

    public boolean isUploadNow() {
        return isUploadNow;
    }

    public void setUploadNow(boolean uploadNow) {
        isUploadNow = uploadNow;
    }

    public boolean isRemoveIfFailed() {
        return isRemoveIfFailed;
    }

    public void setRemoveIfFailed(boolean removeIfFailed) {
        isRemoveIfFailed = removeIfFailed;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public boolean isTempTask() {
        return isTempTask;
    }

    public void setTempTask(boolean tempTask) {
        isTempTask = tempTask;
    }

    /**
     * Subtracts this status value from the other's, so higher status values sort first; with 3
     * here and 1 there the result is -2. Equal statuses fall back to creation time, earliest
     * first. Both tasks need a status that maps to a constant and a non-null create time, since
     * both are dereferenced.
     */
    @Override
    public int compareTo(UploadFile another) {
        int i = another.getTransmissionStatus().getValue() - this.getTransmissionStatus().getValue();
        if (i == 0) {
            i = this.getCreateTime().compareTo(another.getCreateTime());
        }
        return i;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
