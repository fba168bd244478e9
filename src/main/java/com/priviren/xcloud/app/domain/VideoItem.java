/*
 * Describes one video in a list: its name, path, thumbnail path, type, download status and
 * subtitle paths, with three ways of adding subtitles that differ in deduplication and clearing.
 */
package com.priviren.xcloud.app.domain;

import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetailsFields;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求视频列表时 封装的item参数类
 */

public class VideoItem {
    private String name; // 文件名称
    private String filePath; // 文件所在路径
    private String LocalImagePath; // 视频文件所对应的图片路径
    private List<String> subTitlesList = new ArrayList<>(); // 该视频可能存在的字幕列表
    /**
     * Defaults to SUCCESS, so an item counts as finished unless setDownloadStatus is called.
     */
    private RemoteFilesDetailsFields.DownloadStatus mDownloadStatus = RemoteFilesDetailsFields.DownloadStatus.SUCCESS; // 可能下载的是正在下载的项，以此表明该项当前的状态
    private String processedName; // 有可能需要处理的文件名称
    private FileCommonCode.RemoteFileType fileType; // 远程文件的类型


    public VideoItem(String name, String filePath, FileCommonCode.RemoteFileType fileType, List<String> subTitlesList, String aLocalImagePath) {
        this.name = name;
        this.filePath = filePath;
        // The caller's list replaces the default empty one and is kept by reference, so the add
        // methods change the caller's list; it must be non-null and mutable for them to work.
        this.subTitlesList = subTitlesList;
        this.fileType = fileType;
        LocalImagePath = aLocalImagePath;
    }

    public String getLocalImagePath() {
        return LocalImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        LocalImagePath = localImagePath;
    }

    public FileCommonCode.RemoteFileType getFileType() {
        return fileType;
    }

    public void setFileType(FileCommonCode.RemoteFileType fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessedName() {
        return processedName;
    }

    public void setProcessedName(String processedName) {
        this.processedName = processedName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getSubTitlesList() {
        return subTitlesList;
    }

    public RemoteFilesDetailsFields.DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(RemoteFilesDetailsFields.DownloadStatus mDownloadStatus) {
        this.mDownloadStatus = mDownloadStatus;
    }

    public void addSubTitle(String subTitle) {
        // Skips a subtitle already present by equals: with ["a.srt"], adding "a.srt" again leaves
        // one entry.
        if (!subTitlesList.contains(subTitle)) {
            subTitlesList.add(subTitle);
        }
    }

    public void addSubTitleList(List<String> TitlesList) {
        // Clears first, so a null argument leaves the list empty; passing this item's own list
        // also leaves it empty, since it is cleared before being copied.
        subTitlesList.clear();
        if (TitlesList != null) {
            subTitlesList.addAll(TitlesList);
        }
    }
    public void addAndNoClearSubTitleList(List<String> TitlesList) {
        // Appends without checking for duplicates, so ["a.srt"] plus ["a.srt"] gives two entries;
        // null is ignored.
        if (TitlesList != null) {
            subTitlesList.addAll(TitlesList);
        }
    }
}
