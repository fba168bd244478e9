/*
 * Result of fetching one single's videos: a string error code, a message and the list. Because
 * videoList is null on failure, check getErrorCode for "0" or null-check the list before
 * iterating.
 */
package com.priviren.xcloud.model.xcloud;

import java.util.List;

/**
 * 片单视频列表的返回，errorCode 为 "0" 表示成功；请求失败时 videoList 为 null。
 */
public class SingleVideoListResponse {
    private String errorCode;
    private String errorMessage;
    private List<SingleVideoInfo> videoList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<SingleVideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<SingleVideoInfo> videoList) {
        this.videoList = videoList;
    }
}
