/*
 * Carries the result of reading a remote file stream: a state code, the stream size and the bytes
 * themselves. The state code is stored as a raw int and converted to a
 * FileCommonCode.DownloadErrorCode only when read.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.enumType.FileCommonCode;

/**
 * @category 远程文件流
 */
public class DownloadStream {

    /**
     * 错误编号
     */
    private int stateCode;

    /**
     * 流大小
     */
    private long streamSize;

    /**
     * 流数据
     */
    private byte[] stream;

    /**
     * 错误编号
     */
    public FileCommonCode.DownloadErrorCode getStateCode() {
        // Mapping happens on every read, so a value set through setStateCode is seen only through
        // getObjByValue.
        return FileCommonCode.DownloadErrorCode.getObjByValue(stateCode);
    }

    /**
     * 错误编号
     */
    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * 流大小
     */
    public long getStreamSize() {
        return streamSize;
    }

    /**
     * 流大小
     */
    public void setStreamSize(long streamSize) {
        this.streamSize = streamSize;
    }

    /**
     * 流数据
     */
    public byte[] getStream() {
        // Returns the stored array itself, not a copy, so changes made by a caller show through
        // this object.
        return stream;
    }

    /**
     * 流数据
     */
    public void setStream(byte[] stream) {
        this.stream = stream;
    }
}
