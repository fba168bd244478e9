/*
 * Maps a local file path to its md5 and size in the file_mapping table through ORM annotations,
 * together with creation and update dates. The id column is the primary key, and only the path,
 * md5 and size have getters.
 */
package com.priviren.xcloud.model.xcloud;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 描述：本地文件路径与 md5、大小的对应（列名见 FileMappingTable）<br/>
 */
@Table(name = "file_mapping")
public class FileMapping {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "file_path")
    private String path;

    @Column(column = "md5")
    private String md5;

    @Column(column = "file_size")
    private long fileSize;

    /** 时间以毫秒存储 */
    @Column(column = "create_dt")
    private Date createTime;

    @Column(column = "last_update_dt")
    private Date lastUpdateTime;

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }
}
