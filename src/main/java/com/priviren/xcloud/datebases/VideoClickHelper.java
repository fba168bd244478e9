/*
 * Stores per-file video click records through the dbUtils inherited from DBHepler. Saves insert
 * one record or a list of them; update rewrites only the state column of rows matched by filePath,
 * and delete and lookup also match on filePath. Every method is synchronized on the helper
 * instance, so calls are serialized per instance only. Each one catches DbException and prints it,
 * giving the caller no error signal.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.xcloud.VideoClickInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 电影资源点击实时信息
 */
public class VideoClickHelper extends DBHepler{

	public VideoClickHelper(Context context) {
		super(context);
	}
	
	/**
	 * 保存视频信息
	 * @param chickInfo 点击事件信息
	 */
	public synchronized void saveVideoInfo(VideoClickInfo chickInfo){
		if(chickInfo != null){
			try { dbUtils.save(chickInfo); } catch (DbException e) { e.printStackTrace(); }
		}
	} 
	
	public synchronized void saveAllVideo(List<VideoClickInfo> list){
		if(list != null){
			try { dbUtils.saveAll(list); } catch (DbException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * 更新InVideo信息
	 * @param chickInfo 点击事件信息
	 */
	public synchronized void updateVideoInfo(VideoClickInfo chickInfo){
		if(chickInfo != null){
			try { dbUtils.update(chickInfo,WhereBuilder.b("filePath", "=", chickInfo.getFilePath()), "state"); } catch (DbException e) { e.printStackTrace(); }
		}
	}
	

	/**
	 * 删除videoInfo信息
	 * @param chickInfo 点击事件信息
	 */
	public synchronized void deleteVideoInfo(VideoClickInfo chickInfo){
		if(chickInfo != null){
			// Removes every row with that filePath, not only the first one.
			try { dbUtils.delete(VideoClickInfo.class,WhereBuilder.b("filePath", "=", chickInfo.getFilePath()));
			} catch (DbException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * 查询videoInfo信息
	 * @param filePath 文件路径
	 */
	public synchronized VideoClickInfo getByFilePath(String filePath){
		VideoClickInfo clickInfo = null;
		try {
			// Returns null when nothing matches or when the query throws.
			clickInfo = dbUtils.findFirst(Selector.from(VideoClickInfo.class).where("filePath","=",filePath));
		} catch (DbException e) {e.printStackTrace();}
		
		return clickInfo;
	}
	
}
