/*
 * Keeps ThunderInfo rows keyed by user_id. Under a static lock shared by all instances,
 * saveOrUpdate looks up the user's row, then inserts when there is none and otherwise updates the
 * rows with that user_id. Blank user ids are ignored by writes and give null on read, and every
 * DbException reaches the caller.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.ThunderInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class ThunderInfoHelper extends DBHepler {

    private static final Object lock = new Object();

    public ThunderInfoHelper(Context context) {
        super(context);
    }

    public void saveOrUpdate(ThunderInfo obj) throws DbException{
        if (obj != null && !TextUtils.isEmpty(obj.getUserId())) {

            synchronized (lock) {
                // The lookup and the write share one lock hold, so two saves for the same user
                // through this class cannot both insert.
                ThunderInfo tempObj = getThunderInfo(obj.getUserId());
                if (tempObj == null) {
                    dbUtils.save(obj);
                } else {
                    // No column names are given, so xUtils writes every column of obj over the
                    // matching rows.
                    dbUtils.update(obj, WhereBuilder.b("user_id", "==", obj.getUserId()));
                }
            }
        }
    }

    public void delInfo(String userId) throws DbException{
        if (!TextUtils.isEmpty(userId)) {
            // The delete runs without taking the lock that saveOrUpdate uses.
            dbUtils.delete(ThunderInfo.class, WhereBuilder.b("user_id", "==", userId));
        }
    }

    public ThunderInfo getThunderInfo(String userId) throws DbException{
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            return dbUtils.findFirst(Selector.from(ThunderInfo.class).where("user_id", "==", userId));
        }
    }

}
