/*
 * Stores one keyword-search record per user id through xUtils, inserting it the first time and
 * afterwards rewriting only its keywords column. Lookups and deletes match the userid column, and
 * a DbException from the database reaches the caller.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.KeywordsSearchModel;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 关键词搜索SQLite
 * 
 */
public class KeywordsSearchHelper extends DBHepler {

	/**
	 * Static monitor shared by all instances, so the lookup-then-write in saveOrUpdate and the
	 * delete run one at a time across them.
	 */
	private static final Object lock = new Object();

	public KeywordsSearchHelper(Context context) {
		super(context);
	}

	/**
	 * 保存或更新关键词搜索记录
	 * 
	 * @throws DbException
	 */
	public boolean saveOrUpdate(KeywordsSearchModel model) throws DbException {
		boolean success = true;

		if (model == null || TextUtils.isEmpty(model.getUserId())) {
			success = false;
		} else {
			synchronized (lock) {
				// The existence check and the write sit inside the lock so two concurrent calls
				// for a new user cannot both take the insert branch. When a row exists only
				// keywords is copied, matched on userid; other fields of model are not written.
				if (getKeywordsInfo(model.getUserId()) != null) {
					dbUtils.update(model, WhereBuilder.b("userid", "==", model.getUserId()),
							"keywords");
				} else {
					dbUtils.save(model);
				}
			}
		}

		return success;
	}

	/**
	 * 根据userID获取已保存的关键词搜索记录
	 * 
	 * @throws DbException
	 */
	public KeywordsSearchModel getKeywordsInfo(String userId) throws DbException {
		// An empty id returns null without querying; otherwise the first row with that userid is
		// returned, or null if none.
		if (!userId.equals("")) {
			KeywordsSearchModel keywordsSearchModel = dbUtils.findFirst(Selector.from(
					KeywordsSearchModel.class).where("userid", "==", userId));
			return keywordsSearchModel;
		}
		return null;
	}

	/**
	 * 删除指定userId对应的信息记录
	 * 
	 * @throws DbException
	 */
	public boolean delete(String userId) throws DbException {
		boolean success;
		if (userId.equals("")) {
			success = false;
		} else {
			synchronized (lock) {
				dbUtils.delete(KeywordsSearchModel.class, WhereBuilder.b("userid", "==", userId));
			}
			// Set once delete returns, whether or not any row matched; failures surface only as a
			// thrown DbException.
			success = true;
		}

		return success;
	}
}
