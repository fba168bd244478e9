/*
 * Keeps one video series record per videoDir. saveDetails looks the directory up through
 * getByUrlSeries and then either inserts the entity or, when a row already exists, overwrites that
 * row. Errors, including a null entity, reach the caller as DbException.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.xcloud.VideoSeriesInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class VideoDetailsSqliteHelper extends DBHepler{

	public VideoDetailsSqliteHelper(Context context) {
		super(context);
	}
	
	/**
	 * 保存视频系列
	 * @param entity
	 * @throws DbException
	 */
	public void saveDetails(VideoSeriesInfo entity) throws DbException{
		if(entity == null)
			throw new DbException("参数为空指针");
		VideoSeriesInfo urlSeries = getByUrlSeries(entity.getVideoDir());
		if(urlSeries == null){
			dbUtils.save(entity);						//如果数据库中不存在，则保存，否则，更新
		}else{
			// Only seriesName is written, so other changed fields on an existing row are left as
			// they were stored.
			dbUtils.update(entity, WhereBuilder.b("videoDir", "=", entity.getVideoDir()), "seriesName");
		}
	}
	
	/**
	 * 根据视频的地址查找对应的视频系列信息
	 * @param url
	 * @throws DbException
	 */
	public VideoSeriesInfo getByUrlSeries(String url) throws DbException{
		VideoSeriesInfo videoUrl = dbUtils.findFirst(Selector.from(VideoSeriesInfo.class).where("videoDir","=",url));
		return videoUrl;
	}
	
}
