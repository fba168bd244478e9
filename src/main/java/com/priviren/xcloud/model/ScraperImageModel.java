/*
 * xUtils entity for scraper_image_info, one row per image path; only the path is readable.
 */
package com.priviren.xcloud.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：刮削得到的图片（列名见 ScraperImageTable）<br/>
 */
@Table(name = "scraper_image_info")
public class ScraperImageModel {

    /** 图片路径作主键（表中无 id 列），saveOrUpdate 按它覆盖 */
    @Id(column = "image_path")
    private String imgPath;

    /**
     * Image name, written and read only by the database layer.
     */
    @Column(column = "image_name")
    private String imgName;

    public String getImgPath() {
        return imgPath;
    }
}
