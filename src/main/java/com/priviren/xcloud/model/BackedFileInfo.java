/*
 * xUtils entity for table backed_file tying a local path to a device uuid; it has no methods, so
 * only the database layer reads or writes its fields.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：已备份文件记录（列名见 BackedFileTable），按设备 uuid 区分<br/>
 */
@Table(name = "backed_file")
public class BackedFileInfo {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "device_uuid")
    private String deviceUuid;

    /** 本地文件路径 */
    @Column(column = "local_path")
    private String localPath;
}
