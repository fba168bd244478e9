/*
 * Wraps the path of one subtitle file of a video; the field is mapped to the JSON key "Name" and
 * is filled either by Gson or through the constructor.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;
import com.google.gson.annotations.SerializedName;

/**
 * 视频的一个字幕文件。Gson fills it from the "SubTitles" entries of a remote video listing; the
 * name is the subtitle's path on the device.
 */
public class SubTitles extends Domain {

    private static final long serialVersionUID = 1L;

    /** 字幕文件路径 */
    @SerializedName("Name")
    private String name;

    public SubTitles(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Printed inside RemoteFilesDetails.toString.
     */
    @Override
    public String toString() {
        // Shows only the quoted path, e.g. SubTitles{name='x.srt'}.
        return "SubTitles{" +
                "name='" + name + '\'' +
                '}';
    }
}
