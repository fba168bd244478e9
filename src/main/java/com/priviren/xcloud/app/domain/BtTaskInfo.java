/*
 * Holds one torrent's selection as set at construction: its hash, name, total chosen size and
 * chosen subtask ids, read through getters only, with no setters.
 */
package com.priviren.xcloud.app.domain;

import java.util.List;

/**
 * 用户bt文件选中的文件相关信息的存储封装类
 */

public class BtTaskInfo {
    private String infohash; // bt种子文件的infoHash
    private String name; // bt种子名称
    private long chooseFileSize; // 用户选中的下载内容的大小
    private List<Integer> subtaskId; // bt种子中选中文件的subTaskId

    public BtTaskInfo(String infohash, String name, long chooseFileSize, List<Integer> subtaskId) {
        this.infohash = infohash;
        this.name = name;
        this.chooseFileSize = chooseFileSize;
        // The list is stored as passed, not copied, so later changes by the caller show through
        // getSubtaskId.
        this.subtaskId = subtaskId;
    }

    public String getInfohash() {
        return infohash;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getSubtaskId() {
        return subtaskId;
    }

    public long getChooseFileSize() {
        return chooseFileSize;
    }
}
