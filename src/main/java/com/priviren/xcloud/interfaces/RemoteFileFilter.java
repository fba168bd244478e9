package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.model.xcloud.RemoteFileInfo;

/**
 * 描述：获取云盘列表时支持过滤文件<br/>
 */
public interface RemoteFileFilter {
    /**
     * 判断文件是否为需要过滤的文件
     * @param remoteFileInfo 文件
     * @return true为需要过滤, false则相反
     */
    public boolean accept(RemoteFileInfo remoteFileInfo);
}
