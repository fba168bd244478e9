/*
 * One play-history row in videoHistory, told apart by user, device and file path. The
 * five-argument constructor fills a new row, and the empty one lets the database layer build the
 * rows it reads back.
 */
package com.priviren.xcloud.model.xcloud;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：视频播放历史（列名见 VideoHistoryTable），按用户、设备和文件路径区分<br/>
 */
@Table(name = "videoHistory")
public class VideoHistoryInfo {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "userId")
    private String userId;

    /** 设备标识（调用方传入局域网 MAC） */
    @Column(column = "dev_id")
    private String deviceId;

    /** 显示名称 */
    @Column(column = "file_name")
    private String historyName;

    @Column(column = "file_path")
    private String filePath;

    /** 本地图片路径 */
    @Column(column = "image_path")
    private String imagePath;

    /** 供数据库读取时构造 */
    public VideoHistoryInfo() {
    }

    /**
     * Leaves id at 0 so the database assigns the auto-increment key on insert; the arguments are
     * stored as given, nulls included.
     */
    public VideoHistoryInfo(String userId, String deviceId, String historyName, String filePath,
                            String imagePath) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.historyName = historyName;
        this.filePath = filePath;
        this.imagePath = imagePath;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The name shown in the history list, stored in column file_name.
     */
    public String getHistoryName() {
        return historyName;
    }

    public String getFilePath() {
        return filePath;
    }
}
