/*
 * Holds a feedback submission's error code and message as text. Test the code with
 * "0".equals(code) rather than code.equals, because it may be null.
 */
package com.priviren.xcloud.model.routerubus;

/**
 * 意见反馈提交结果（errorcode、errormsg），errorcode 为 "0" 表示提交成功。
 */
public class SettingFeedBackResponse {
    /** 错误码 */
    private String errorCode;
    /** 错误信息 */
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
