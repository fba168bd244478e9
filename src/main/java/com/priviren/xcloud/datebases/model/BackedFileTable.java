/*
 * Column name constants for the backed_file table, linking a device uuid to a local file path.
 */
package com.priviren.xcloud.datebases.model;

public class BackedFileTable {
    /**表名 */
    public static final String TABLE_NAME = "backed_file";


    public static final String ID = "id"; // 主键

    public static final String DEVICE_UUID ="device_uuid";
    public static final String LOCAL_PATH = "local_path";//本地地址地址
}// end BackedFileTable
