/*
 * Result of fetching the single list: a string error code, a message and the list. Compare
 * getErrorCode with "0" before trusting the list contents.
 */
package com.priviren.xcloud.model.xcloud;

import java.util.List;

/**
 * 片单列表的返回，errorCode 为 "0" 表示成功；singleList 不为 null（可能为空）。
 */
public class SingleListResponse {
    private String errorCode;
    /**
     * Written through setErrorMessage; this class offers no getter for it.
     */
    private String errorMessage;
    private List<SingleInfo> singleList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<SingleInfo> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<SingleInfo> singleList) {
        this.singleList = singleList;
    }
}
