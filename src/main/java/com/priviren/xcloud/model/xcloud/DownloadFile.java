/*
 * Describes one download task: the remote source path, the local destination, total and downloaded
 * sizes, status, retry counters and timestamps, mapped by xUtils annotations onto the
 * download_file_info table. Status and task type are held as raw ints and turned into
 * TransmissionCode enums only when read. Setting the remote path also derives the file name, and
 * setting the local path normalises its separators. Progress is reported as downloaded bytes over
 * total bytes, capped at 100 percent. compareTo puts higher status values first and breaks ties by
 * creation time.
 */
package com.priviren.xcloud.model.xcloud;

import android.text.TextUtils;

import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.model.enumType.TransmissionCode;
import com.priviren.xcloud.tools.FileUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.File;
import java.util.Date;

/**
 * @category 下载文件Model
 */
@Table(name = "download_file_info")
public class DownloadFile extends TransferFile implements Comparable<DownloadFile> {



    /**
     * id
     */
    @Id(column = "id")
    private long id;

    /**
     * 下载文件路径。
     */
    @Column(column = "remote_path")
    private String downloadFileRemotePath;

    /**
     * 下载文件保存路径(包含文件名)
     */
    @Column(column = "local_path")
    private String downloadFileLocalAbsPath;

    /**
     * 文件名
     */
    @Column(column = "file_name")
    private String fileName;

    /**
     * 下载文件大小
     */
    @Column(column = "file_size")
    private long downloadFileSize;

    /**
     * 已下载文件大小
     */
    @Column(column = "offset")
    private long downloadedFileSize;

    /**
     * 下载文件速度
     */
    private long speed;

    /**
     * 下载状态值，默认98。
     *
     */
    @Column(column = "transmission_status")
    private int transmissionStatus = 98;

    /**
     * 文件MD5。
     */
    @Column(column = "md5")
    private String md5 = "";

    /**
     * 最后一次下载失败次数。
     */
    private int failedTimes = 0;

    /**
     * 最多允许下载失败次数。
     */
    private int failedMaxTimes = ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES;

    /**
     * 下载目标设备
     */
    @Column(column = "device_uuid")
    private String destDeviceKey = "";

    /**
     * 下载任务类型值，默认0
     */
    @Column(column = "task_type")
    private int transmissionTaskType = 0;

    /**
     * 以ID做标识
     */
    private int transferId;

    /**
     * 是否立即下载
     */
    private boolean isDownloadNow = false;

    /**
     * 是否是临时任务
     */
    private boolean isTempTask = false;

    /**
     * 创建时间
     */
    @Column(column = "create_time")
    private Date createTime;

    /**
     * 最后一次更新时间
     */
    @Column(column = "last_update_dt")
    protected Date lastUpdateTime;

    public DownloadFile() {

    }

    /**
     * Assigns fields directly instead of going through the setters. So fileName is taken as passed
     * rather than derived from the remote path, and the local path is not normalised. Only the
     * status enum is reduced to its int value.
     */
    public DownloadFile(String downloadFileRemotePath, String downloadFileLocalAbsPath,
                        String fileName, long downloadFileSize, long downloadedFileSize,
                        TransmissionCode.TransmissionStatus transmissionStatus) {
        super();

        this.downloadFileRemotePath = downloadFileRemotePath;
        this.downloadFileLocalAbsPath = downloadFileLocalAbsPath;
        this.fileName = fileName;
        this.downloadFileSize = downloadFileSize;
        this.downloadedFileSize = downloadedFileSize;
        this.transmissionStatus = transmissionStatus.getValue();


    }

    /**
     * Get 下载文件路径。.
     * @return 下载文件路径。
     */
    public String getDownloadFileRemotePath() {
        return downloadFileRemotePath;
    }

    /**
     * Set 下载文件路径。.
     *
     * @param downloadFileRemotePath 下载文件路径。
     */
    public void setDownloadFileRemotePath(String downloadFileRemotePath) {
        // A null or empty path leaves the current fileName untouched. Otherwise the name is
        // re-derived from the path through FileUtil.getFileName before the path itself is stored.
        if(!TextUtils.isEmpty(downloadFileRemotePath)){
            setFileName(FileUtil.getFileName(downloadFileRemotePath));
        }
        this.downloadFileRemotePath = downloadFileRemotePath;
    }

    /**
     * Get 已下载文件大小。.
     * @return 已下载文件大小。
     */
    @Override
    public long getTransferredFileSize() {
        return downloadedFileSize;
    }

    /**
     * Set 已下载文件大小。.
     *
     * @param downloadedFileSize 已下载文件大小。
     */
    public void setTransferredFileSize(long downloadedFileSize) {
        // Stores the value as given, with no check against the file size; getTransferredPercent
        // caps any excess at 100.
        this.downloadedFileSize = downloadedFileSize;
    }

    /**
     * Get 下载文件速度。.
     * @return 下载文件速度。
     */
    @Override
    public long getTransferSpeed() {
        return speed;
    }

    /**
     * Set 下载文件速度。.
     *
     * @param speed 下载文件速度。
     */
    public void setTransferSpeed(long speed) {
        // Speed has no @Column annotation, unlike the size and offset fields.
        this.speed = speed;
    }

    /**
     * Get 下载状态。.
     *
     * @return 下载状态。
     */
    @Override
    public TransmissionCode.TransmissionStatus getTransmissionStatus() {
        // The raw int, 98 unless set otherwise, is converted to the enum on every call through
        // getObjectByValue.
        return TransmissionCode.TransmissionStatus.getObjectByValue(this.transmissionStatus);
    }

    /**
     * Set 下载状态，设为等待中时清零失败次数。.
     *
     */
    public void setTransmissionStatus(int transmissionStatus) {
        this.transmissionStatus = transmissionStatus;

        // Only WAITING clears the failure counter; any other status keeps the count accumulated so
        // far.
        if (this.transmissionStatus == TransmissionCode.TransmissionStatus.WAITING.getValue()) {
            this.failedTimes = 0;
        }
    }

    /**
     * Get 下载文件保存路径(包含文件名).
     * @return 下载文件保存路径(包含文件名)。
     */
    public String getDownloadFileLocalAbsPath() {
        return downloadFileLocalAbsPath;
    }

    /**
     * Get 文件名.
     * @return 文件名。
     */
    @Override
    public String getFileName() {
        return fileName;
    }

    /**
     * Set 文件名.
     *
     * @param fileName 文件名。
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Set 下载文件保存路径(包含文件名).
     *
     * @param downloadFileLocalAbsPath 下载文件保存路径(包含文件名)。
     */
    public void setDownloadFileLocalAbsPath(String downloadFileLocalAbsPath) {
        // Null or empty values are stored unchanged; anything else passes through
        // FileUtil.formatFilePath with the platform File.separator before it is kept.
        this.downloadFileLocalAbsPath = TextUtils.isEmpty(downloadFileLocalAbsPath) ? downloadFileLocalAbsPath
                : FileUtil.formatFilePath(downloadFileLocalAbsPath, File.separator);
    }

    /**
     * Get 下载文件大小。.
     * @return 下载文件大小。
     */
    @Override
    public long getFileSize() {
        return downloadFileSize;
    }

    /**
     * Set 下载文件大小。.
     *
     * @param downloadFileSize 下载文件大小。
     */
    public void setFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    /**
     * Get 文件MD5。.
     * @return 文件MD5。
     */
    public String getMd5() {
        return md5;
    }

    /**
     * Set 文件MD5。.
     *
     * @param md5 文件MD5。
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Get 最后一次失败次数。.
     * @return 最后一次失败次数。
     */
    @Override
    public int getFailedTimes() {
        // Reset to 0 by setTransmissionStatus whenever the status becomes WAITING.
        return failedTimes;
    }

    /**
     * Set 最后一次失败次数。.
     *
     */
    public void setFailedTime(int failedTime) {
        this.failedTimes = failedTime;
    }

    /**
     * Get 最多允许下载失败次数。.
     * @return 最多允许下载失败次数。
     */
    @Override
    public int getFailedMaxTimes() {
        // Taken from ConnectionConstant.TRANSMISSION_ALLOW_FAILED_MAX_TIMES when the object is
        // created; this class has no setter for it.
        return failedMaxTimes;
    }



    /**
     * Get 下载目标设备.
     * @return 下载目标设备。
     */
    @Override
    public String getDestDeviceKey() {
        return destDeviceKey;
    }

    /**
     * Set 下载目标设备.
     *
     * @param destDeviceKey 下载目标设备。
     */
    public void setDestDeviceKey(String destDeviceKey) {
        this.destDeviceKey = destDeviceKey;
    }

    /**
     * Get 下载任务类型.
     *
     */
    @Override
    public TransmissionCode.TransmissionTaskType getTransmissionTaskType() {
        // Task type is kept as an int, 0 by default, and mapped to the enum on each read.
        return TransmissionCode.TransmissionTaskType.getObjectByValue(transmissionTaskType);
    }

    /**
     * Set 下载任务类型.
     *
     */
    public void setTransmissionTaskType(int type) {
        this.transmissionTaskType = type;
    }


    /**
     * 参见TransferFile的注释
     * @return 下载文件路径
     */
    @Override
    public String getKey() {
        // The remote path doubles as the task key, so two tasks with the same remote path share
        // one key whatever their local destinations.
        return downloadFileRemotePath;
    }

    @Override
    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    /**
     * 获取已下载百分比
     * */
    @Override
    public int getTransferredPercent(){
        // Float division, then truncation: 512 of 2048 bytes gives 0.25 * 100 = 25. If
        // downloadFileSize is 0, the quotient is NaN for 0/0, which casts to 0. Otherwise it is
        // Infinity, which casts to Integer.MAX_VALUE and is then capped to 100.
        int percent = (int)((float)downloadedFileSize / downloadFileSize * 100);
        // Caps the result when more bytes are recorded than the stated total, e.g. 2100 of 2048
        // would give 102.
        if(percent > 100){
            percent = 100;
        }
        return percent;
    }

    /**
     * @param obj 比较对象
     * @return  按下载状态值从大到小排序<p>
     *          对于同状态任务按创建时间的先后排列
     */
    @Override
    public int compareTo(DownloadFile obj) {
        // Subtracting this status from the other's sorts larger status values first. With this at
        // 3 and the other at 1, the result is 1 - 3 = -2, so this task comes earlier.
        int result = obj.getTransmissionStatus().getValue()-this.getTransmissionStatus().getValue();
        if (result == 0) {
            // Among tasks with equal status, the earlier createTime sorts first.
            result = this.getCreateTime().compareTo(obj.getCreateTime());
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isDownloadNow() {
        return isDownloadNow;
    }

    public void setDownloadNow(boolean isDownloadNow) {
        this.isDownloadNow = isDownloadNow;
    }

    public boolean isTempTask() {
        return isTempTask;
    }

    public void setTempTask(boolean isTempTask) {
        this.isTempTask = isTempTask;
    }

    /**
     * Serves as the tie-breaker in compareTo when two tasks share a status.
     */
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
     * Delegates to the superclass clone. If the class hierarchy does not implement Cloneable,
     * Object.clone throws CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
