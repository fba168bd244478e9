package com.priviren.xcloud.interfaces;

/**
 * 描述：自动上传结果接口<br/>
 */
public interface UploadResultCallback {
    /**
     * 上传结果回调
     * @param path 上传目标文件路径
     * @param result 结果
     */
    public void OnUploadReturn(String path, boolean result);
}
