/*
 * Keeps video playback history in the local database through the inherited dbUtils, one record per
 * user id, device id and file path. saveHistory inserts only when findVideoByUserId finds no row
 * with those three values, so a repeated save leaves the stored row alone. Listing and deletion
 * filter on user and device, and deleteVideo also filters on path. Each public method catches
 * DbException and only prints it, so failures never reach callers.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.datebases.model.VideoHistoryTable;
import com.priviren.xcloud.model.xcloud.VideoHistoryInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryHelper extends DBHepler {

    public VideoHistoryHelper(Context context) {
        super(context);
    }

    public void saveHistory(VideoHistoryInfo history) {
        if (history != null) {
            try {
                VideoHistoryInfo tmpData = findVideoByUserId(history.getUserId(), history.getDeviceId(), history.getFilePath());
                // When a match exists nothing is written, so newer field values on the passed
                // object are dropped rather than updated.
                if (tmpData == null)
                    dbUtils.saveOrUpdate(history);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public List<VideoHistoryInfo> getAllHistory(String userId, String deviceId) {
        List<VideoHistoryInfo> list = new ArrayList<VideoHistoryInfo>();
        try {
            // On DbException the empty list made above is returned; otherwise the caller gets
            // whatever findAll returns.
            list = dbUtils.findAll(Selector.from(VideoHistoryInfo.class).where(VideoHistoryTable.USER_ID, "=", userId).and(VideoHistoryTable.DEVICE_ID, "=", deviceId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除某台设备下的视频播放历史
     */
    public void deleteAllHistoryVideo(String userId, String deviceId) {
        try {
            dbUtils.delete(VideoHistoryInfo.class, WhereBuilder.b(VideoHistoryTable.USER_ID, "=", userId).and(VideoHistoryTable.DEVICE_ID, "=", deviceId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除视频播放历史
     */
    public void deleteVideo(String userId, String devId, String filePath) {
        try {
            dbUtils.delete(VideoHistoryInfo.class, WhereBuilder.b(VideoHistoryTable.USER_ID, "=", userId).and(VideoHistoryTable.DEVICE_ID, "=", devId).and(VideoHistoryTable.FILE_PATH, "=", filePath));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private VideoHistoryInfo findVideoByUserId(String userId, String devId, String filePath) throws DbException {
        // findFirst gives null when no row matches all three columns; saveHistory relies on that
        // null to decide to insert.
        return dbUtils.findFirst(Selector.from(VideoHistoryInfo.class).where(WhereBuilder.b(VideoHistoryTable.USER_ID, "=", userId).and(VideoHistoryTable.DEVICE_ID, "=", devId).and(VideoHistoryTable.FILE_PATH, "=", filePath)));
    }
}
