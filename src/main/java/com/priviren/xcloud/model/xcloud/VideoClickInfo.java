/*
 * Row of the videoClickInfo table that remembers, per file path, whether a video has been opened,
 * so a list can show or hide its mark.
 */
package com.priviren.xcloud.model.xcloud;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：视频资源的点击状态，按文件路径查找<br/>
 */
@Table(name = "videoClickInfo")
public class VideoClickInfo {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "filePath")
    private String filePath;

    @Column(column = "videoName")
    private String videoName;

    /** 0 未打开过（显示标记），1 已点击 */
    @Column(column = "state")
    private int state;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * The class does not reject values other than 0 and 1.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
