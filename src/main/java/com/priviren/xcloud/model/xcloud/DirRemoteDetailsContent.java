/*
 * Maps the Status and List keys of a remote listing onto status and list, both read-only. status
 * is 0 when its key is missing, and list then stays null.
 */
package com.priviren.xcloud.model.xcloud;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "Detail" object of a remote video listing: the scan status and the top-level entries.
 */
public class DirRemoteDetailsContent {

    /** 扫描状态，1 或 2 表示磁盘仍在扫描 */
    @SerializedName("Status")
    private int status;

    /** 顶层目录及文件 */
    @SerializedName("List")
    private List<DirRemoteDetailsList> list;

    public int getStatus() {
        return status;
    }

    public List<DirRemoteDetailsList> getList() {
        return list;
    }

    /**
     * Printed inside DirRemoteFile.toString.
     */
    @Override
    public String toString() {
        // Includes list, whose List.toString prints each element in turn.
        return "DirRemoteDetailsContent{" +
                "status=" + status +
                ", list=" + list +
                '}';
    }
}
