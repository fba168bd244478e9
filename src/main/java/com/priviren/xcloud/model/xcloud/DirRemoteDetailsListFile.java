/*
 * Maps one remote entry's Name, Type, Size, ModifyTime and SubTitles keys onto fields and exposes
 * them read-only. The type is stored as the raw int and translated to
 * FileCommonCode.RemoteFileType on every call, so the parsed form stays a plain number. Size and
 * time are left as text for the caller to parse.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 远程视频目录中的一个文件或目录（Gson 取自 GetVideoAndSubtitleRemote 的回复）：
 * 名称（路径）、类型、大小、修改时间及同名字幕。
 */
public class DirRemoteDetailsListFile {

    /** 文件路径 */
    @SerializedName("Name")
    private String name;

    /** 文件类型，见 FileCommonCode.RemoteFileType */
    @SerializedName("Type")
    private int type;

    /** 文件大小（字节），整数字符串 */
    @SerializedName("Size")
    private String size;

    /** 修改时间 */
    @SerializedName("ModifyTime")
    private String modifyTime;

    /** 该视频的字幕，没有时为 null */
    @SerializedName("SubTitles")
    private List<SubTitles> subTitles;

    public String getName() {
        return name;
    }

    /**
     * The raw int is mapped on every read, the same way RemoteFilesDetailsFields does.
     */
    public FileCommonCode.RemoteFileType getType() {
        // FileCommonCode decides what getObject returns for an int it does not know, so handle
        // that case when switching on the result.
        return FileCommonCode.RemoteFileType.getObject(type);
    }

    public String getSize() {
        return size;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public List<SubTitles> getSubTitles() {
        return subTitles;
    }

    /**
     * Printed inside DirRemoteDetailsList.toString.
     */
    @Override
    public String toString() {
        return "DirRemoteDetailsListFile{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", size='" + size + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", subTitles=" + subTitles +
                '}';
    }
}
