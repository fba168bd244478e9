/*
 * Gson model of the Success, ErrorCode and ErrorMsg header; the SerializedName annotations map the
 * capitalised JSON keys onto these fields.
 */
package com.priviren.xcloud.model.bases;

import com.google.gson.annotations.SerializedName;

/**
 * 小云与路由器返回的消息头，JSON 形如
 * {"Success":true,"ErrorCode":0,"ErrorMsg":""}。
 * A new header reports failure (Success false) with error code 0 and no message.
 */
public class BasicResponseHeader {

    /** 是否成功 */
    @SerializedName("Success")
    private boolean success;

    /** 错误码 */
    @SerializedName("ErrorCode")
    private int errorCode;

    /** 错误信息 */
    @SerializedName("ErrorMsg")
    private String errorMsg;

    /**
     * False when Success is missing.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads 0 when ErrorCode is absent, the same as the sample success value, so check isSuccess
     * rather than the code alone.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Printed inside the toString of the models that hold a header (DirRemoteFile, SynRemoteFile).
     */
    @Override
    public String toString() {
        // A null message prints as errorMsg='null'; the sample header prints
        // BasicResponseHeader{success=true, errorCode=0, errorMsg=''}.
        return "BasicResponseHeader{" +
                "success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
