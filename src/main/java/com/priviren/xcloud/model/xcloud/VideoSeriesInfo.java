/*
 * Row of videoSeries that links a video directory to its series name and is looked up by videoDir;
 * only the directory has an accessor here.
 */
package com.priviren.xcloud.model.xcloud;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：视频系列信息，按视频目录查找<br/>
 */
@Table(name = "videoSeries")
public class VideoSeriesInfo {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    /** 视频所在目录 */
    @Column(column = "videoDir")
    private String videoDir;

    /** 系列名称，已有记录时只更新此列 */
    @Column(column = "seriesName")
    private String seriesName;

    public String getVideoDir() {
        return videoDir;
    }
}
