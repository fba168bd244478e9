/*
 * Result of a remote directory request. It holds an error code, the parsed Detail content, an
 * optional BasicResponseHeader and a formatted exception message. The error code is stored as an
 * int and mapped to GetRemoteDirCode on each read.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Transient;

public class DirRemoteFile {

    /**
     * Defaults to 0 until setErrorCode is called.
     */
    private int errorCode;

    /**
     * Marked Transient, so xUtils does not persist it.
     */
    @Transient
    private String exceptionMsg;

    @SerializedName("BasicResponseHeader")
    @Transient
    private BasicResponseHeader basicResponseHeader;

    @SerializedName("Detail")
    private DirRemoteDetailsContent detail;

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String methondName, String exceptionMsg) {
        // Builds the message from a fixed module label, the given method name and the given text;
        // a null argument becomes the word "null".
        this.exceptionMsg = "模块：xCloudAPI ->调用方法名：" + methondName + " ->异常信息: " + exceptionMsg;
    }

    /**
     * The enum lookup runs on every call, so updating errorCode changes the next result.
     */
    public FileCommonCode.GetRemoteDirCode getErrorCode() {
        return FileCommonCode.GetRemoteDirCode.getObjByValue(errorCode);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public BasicResponseHeader getBasicResponseHeader() {
        return basicResponseHeader;
    }

    public void setBasicResponseHeader(BasicResponseHeader basicResponseHeader) {
        this.basicResponseHeader = basicResponseHeader;
    }

    public DirRemoteDetailsContent getDetail() {
        return detail;
    }

    public void setDetail(DirRemoteDetailsContent detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "DirRemoteFile{" +
                "basicResponseHeader=" + basicResponseHeader +
                ", detail=" + detail +
                ", errorCode=" + errorCode +
                ", exceptionMsg='" + exceptionMsg + '\'' +
                '}';
    }
}
