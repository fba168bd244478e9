/*
 * A plain result holder with a success flag and an error code and message, all set by the caller.
 * success defaults to false and errorCode to null, so test "0".equals(errorCode) to avoid a
 * NullPointerException.
 */
package com.priviren.xcloud.model.xcloud;

/**
 * 视频服务 HTTP 接口的简单返回。
 * success 只表示拿到并解析了回复，业务是否成功要再看 errorCode 是否为 "0"。
 */
public class BaseResponse {
    /** 是否拿到回复 */
    private boolean success;
    /** 错误码 */
    private String errorCode;
    /** 错误信息 */
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
