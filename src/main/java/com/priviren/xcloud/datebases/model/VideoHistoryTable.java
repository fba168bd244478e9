/*
 * Column name constants for the videoHistory table; VideoHistoryHelper filters on USER_ID,
 * DEVICE_ID and FILE_PATH, which together identify one history entry.
 */
package com.priviren.xcloud.datebases.model;

public class VideoHistoryTable {
    /** table name */
    public static final String TABLE_NAME = "videoHistory";

    /** comm id */
    public static final String ID = "id";
    /** userId */
    public static final String USER_ID = "userId";
    /** deviceId */
    public static final String DEVICE_ID = "dev_id";
    /** fileName */
    public static final String FILE_NAME = "file_name";
    /** filePath */
    public static final String FILE_PATH = "file_path";
    /** imagePath */
    public static final String IMAGE_PATH = "image_path";

}// end videoHistoryTable
