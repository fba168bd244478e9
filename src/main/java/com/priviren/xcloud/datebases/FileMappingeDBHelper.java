/*
 * Keeps one row per local file path in the file_mapping table, recording its md5 and size so paths
 * can be looked up by checksum. save inserts only after hasDataByPath finds no row for the path,
 * and that check runs under the static lock shared with the deletes, so concurrent saves through
 * this helper cannot add a path twice. Lookups by md5 return every path sharing that checksum, and
 * most failures are logged and turned into empty, zero or false results.
 */
package com.priviren.xcloud.datebases;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.xcloud.FileMapping;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class FileMappingeDBHelper extends DBHepler {

	private static final Object lock = new Object();

	public FileMappingeDBHelper(Context context) {
		super(context);
	}

	/**
	 * 保存数据记录
	 * 
	 * @return true 保存成功 false 保存失败
	 */
	public boolean save(FileMapping fileMapping) {
		synchronized (lock) {
			boolean saved = false;

			// Records need a non-empty md5 and path and a positive size, so a zero-byte file is
			// never stored; an existing row for the path makes save return false rather than
			// update it.
			if (fileMapping != null
					&& !TextUtils.isEmpty(fileMapping.getMd5())
					&& !TextUtils.isEmpty(fileMapping.getPath())
					&& fileMapping.getFileSize() > 0
					&& !hasDataByPath(fileMapping.getPath())) {// 是否已有了路径对应的记录

				ContentValues contentValues = new ContentValues();
				contentValues.put("file_path", fileMapping.getPath());
				contentValues.put("md5", fileMapping.getMd5());
				contentValues.put("file_size", fileMapping.getFileSize());

				// The two timestamps come from separate clock reads and can differ by a
				// millisecond.
				contentValues.put("create_dt", System.currentTimeMillis());
				contentValues.put("last_update_dt", System.currentTimeMillis());

				long insert = -1;

				try {
					insert = dbUtils.getDatabase().insert("file_mapping", null, contentValues);
				} catch (Exception e) {
					XLog.e("保存数据库发生异常");
					// An exception returns false at once; otherwise a positive row id from insert
					// means success and -1 means failure.
					return saved;
				}

				if (insert > 0) {
					saved = true;
				}
			}

			return saved;
		}
	}

	/**
	 * 根据md5获取所有的记录
	 * 
	 * @return 记录列表 列表中无数据说明没有该记录
	 */
	public List<FileMapping> getByMd5(String md5) {
		List<FileMapping> result = new ArrayList<FileMapping>();

		if (TextUtils.isEmpty(md5)) {
			return result;
		}

		try {
			// Several paths can share one md5, so all matches are returned; on an error the empty
			// list stays.
			result = dbUtils.findAll(Selector.from(FileMapping.class).where("md5", "=", md5));
		} catch (DbException e) {
			XLog.e("查找数据记录发生异常:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取所有的记录条数
	 */
	public long getCount() {
		long count = 0;

		try {
			count = dbUtils.count(FileMapping.class);
		} catch (Exception e) {
			XLog.e("查询数据条数时发生异常:" + e.getMessage());
		}

		return count;
	}

	/**
	 * 根据指定路径删除记录
	 * 
	 * @return true 删除成功 false 删除失败
	 */
	public boolean deleteByPath(String path) {
		synchronized (lock) {
			boolean deleted = true;

			long result = -1;

			try {
				// Only a positive deleted-row count counts as success; an unknown path or a caught
				// error returns false.
				result = dbUtils.getDatabase().delete("file_mapping", "file_path = ?",
						new String[] { path });
			} catch (Exception e) {
				XLog.e("删除FileMaping中指定路径的记录发生异常:" + e.getMessage());
			}

			if (result <= 0) {
				deleted = false;
			}

			return deleted;
		}
	}

	/**
	 * 删除所有记录
	 * 
	 * @return true 删除成功 false 删除失败
	 */
	public boolean deleteAll() {
		synchronized (lock) {
			try {
				// Returns true whenever no DbException is thrown, even if the table was already
				// empty.
				dbUtils.deleteAll(FileMapping.class);
				return true;
			} catch (DbException e) {
				XLog.e("删除全部数据时发生异常：" + e.getMessage());
				return false;
			}
		}
	}

	/**
	 * 是否已有了路径对应的记录
	 * 
	 * @return true 有 false 没有
	 */
	public boolean hasDataByPath(String path) {
		boolean has = false;

		if (!TextUtils.isEmpty(path)) {
			try {
				FileMapping data = dbUtils
						.findFirst(Selector.from(FileMapping.class).where("file_path", "=", path));

				if (data != null) {
					has = true;
				}
			} catch (DbException e) {
				XLog.e("查找记录时发生异常：" + e.getMessage());
			}
		}

		return has;
	}

	/**
	 * 是否已有了md5对应的记录
	 * 
	 * @return true 有 false 没有
	 */
	public boolean hasDataByMd5(String md5) {
		boolean has = false;

		if (!TextUtils.isEmpty(md5)) {
			try {
				FileMapping data = dbUtils.findFirst(Selector.from(FileMapping.class).where("md5",
						"=", md5));

				if (data != null) {
					has = true;
				}
			} catch (DbException e) {
			}
		}

		return has;
	}
}
