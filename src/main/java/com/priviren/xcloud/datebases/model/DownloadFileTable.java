/*
 * Column name constants shared by the download_file_info and download_share_info tables. They
 * describe a download job by source device, file name and size, remote and local paths, task type,
 * status, offset, timestamps and checksum.
 */
package com.priviren.xcloud.datebases.model;

public class DownloadFileTable {
    /** 表名 */
    public static final String DOWNLOAD_FILE_TABLE_NAME = "download_file_info";
    /** 表名 */
    public static final String DOWNLOAD_SHARE_TABLE_NAME = "download_share_info";

    public static final String ID = "id"; // 主键

    public static final String DEVICE_UUID = "device_uuid";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_SIZE = "file_size";
    public static final String REMOTE_PATH = "remote_path"; //远程地址

    public static final String LOCAL_PATH = "local_path";//本地地址地址
    public static final String TASK_TYPE = "task_type";//任务类型  1为分享任务 0为普通任务
    /**
     * Pause and error share status 2, so that value alone cannot tell a user stop from a failure.
     */
    public static final String TRANSMISSION_STATUS = "transmission_status"; // 0 -- Waiting,1 --  开始
    // 2 --
    // Pause /
    // Error,
    // 3 --
    // Success
    public static final String CREATE_TIME = "create_time"; // 添加进来时间
    public static final String OFFSET = "offset";//偏移
    public static final String LAST_UPDATE_TIME = "last_update_dt";
    // 时间
    public static final String MD5 = "md5";

    public static final String DOWNLOAD_FILE_XCLOUD_SHARE_USERNAME = "download_xcloud_share_username";//xcloud分享会员名
}// end DownloadFileTable
