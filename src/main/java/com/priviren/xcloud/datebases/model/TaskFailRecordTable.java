/*
 * Column name constants for task_fail_info, recording a failed task by name together with its
 * user, device and creation time.
 */
package com.priviren.xcloud.datebases.model;

public class TaskFailRecordTable {
    /** table name*/
    public static final String TABLE_NAME = "task_fail_info";

    /** id */
    public static final String ID = "id";
    /** userId*/
    public static final String USER_ID = "user_id";
    /** devId*/
    public static final String DEVICE_ID = "dev_id";
    /** taskName*/
    public static final String TASK_NAME = "task_name";
    /** create time*/
    public static final String CREATE_TIME = "create_time";

}
