/*
 * Carries one change from the incremental file sync list, each field mapped from a PascalCase JSON
 * key. The file type is kept as its raw number and becomes a FileCommonCode.RemoteFileType only
 * when read, while size and time stay as text for callers to parse or compare.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.google.gson.annotations.SerializedName;

/**
 * 增量同步列表中的一条文件变更（Gson 取自 SynRemoteFile 的 "List"）。
 * opType 1 is an added file and 3 a deleted one, as RequestRemoteFilesPresenter reads them.
 */
public class SynRemoteFileDetails {

    /** 文件路径 */
    @SerializedName("FileName")
    private String fileName;

    /** 文件类型，见 FileCommonCode.RemoteFileType */
    @SerializedName("FileType")
    private int fileType;

    /** 文件大小（字节），整数字符串 */
    @SerializedName("FileSize")
    private String fileSize;

    /** 修改时间，yyyy-MM-dd HH:mm:ss，可按字符串比较先后 */
    @SerializedName("ModifyTime")
    private String modifyTime;

    /** 操作类型 1新增 3删除 */
    @SerializedName("OpType")
    private int opType;

    /** 是否已删除 */
    @SerializedName("IsDeleted")
    private boolean isDeleted;

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns null for a type number RemoteFileType does not know.
     */
    public FileCommonCode.RemoteFileType getFileType() {
        // Converts on every call, so setFileType accepts any number and an unknown one only shows
        // up here as null.
        return FileCommonCode.RemoteFileType.getObject(fileType);
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Size arrives as text; parse it as a long, since a byte count can pass the int range, and a
     * null or non-numeric value will make the parse throw.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The fixed-width, zero-padded format makes string order match time order, so compareTo on two
     * values tells which change is newer.
     */
    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * Read from its own key, IsDeleted, and independent of opType; there is no setter, so only
     * Gson fills it.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Printed inside SynRemoteFile.toString.
     */
    @Override
    public String toString() {
        // Prints the raw fileType number, not the enum that getFileType returns.
        return "SynRemoteFileDetails{" +
                "fileName='" + fileName + '\'' +
                ", fileType=" + fileType +
                ", fileSize='" + fileSize + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", opType=" + opType +
                ", isDeleted=" + isDeleted +
                '}';
    }
}
