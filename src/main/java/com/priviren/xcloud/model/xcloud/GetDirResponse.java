/*
 * Holds the file list returned for a remote directory listing. The list starts empty rather than
 * null, but the setter replaces it with whatever list is passed.
 */
package com.priviren.xcloud.model.xcloud;

import java.util.ArrayList;
import java.util.List;

public class GetDirResponse {

    /**
     * 用于对象的序列化与反序列化
     */
    private static final long serialVersionUID = 1L;

    /**
     * 远程文件列表
     */
    private List<RemoteFileInfo> remoteFileInfoList = new ArrayList<RemoteFileInfo>();

    /**
     * Get 远程文件列表
     * @return 远程文件列表
     */
    public List<RemoteFileInfo> getRemoteFileInfoList() {
        return remoteFileInfoList;
    }

    /**
     * Set 远程文件列表
     * @param remoteFileInfoList 远程文件列表
     */
    public void setRemoteFileInfoList(List<RemoteFileInfo> remoteFileInfoList) {
        this.remoteFileInfoList = remoteFileInfoList;
    }
}
