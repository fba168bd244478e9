/*
 * xUtils entity for task_fail_info that records a failed download task by user id, device id and
 * task name; the field names match the column names. create_time is set when the object is
 * constructed, not when it is saved, so a record built early and saved later keeps the earlier
 * time.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 描述：已提示过的下载失败任务（列名见 TaskFailRecordTable）<br/>
 */
@Table(name = "task_fail_info")
public class TaskFailRecordModel {

    /** 自增主键，供 deleteById 使用 */
    @Id(column = "id")
    private int id;

    @Column(column = "user_id")
    private String user_id;

    /**
     * Device id of the task; together with user_id and task_name it names one failed task.
     */
    @Column(column = "dev_id")
    private String dev_id;

    @Column(column = "task_name")
    private String task_name;

    /** 创建时取当前时间，以毫秒存储；过期记录按此列删除 */
    @Column(column = "create_time")
    private Date create_time = new Date();

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
}
