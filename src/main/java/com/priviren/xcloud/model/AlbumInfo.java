/*
 * xUtils entity for table album_info; the fields are filled by the database layer, and only the
 * album path can be read back.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：已备份相册（列名见 AlbumTable），按用户 id 区分<br/>
 */
@Table(name = "album_info")
public class AlbumInfo {

    /** 自增主键 */
    @Id(column = "id")
    private int id;

    @Column(column = "user_id")
    private String userId;

    /** 相册路径，同一用户下以此区分 */
    @Column(column = "file_path")
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
