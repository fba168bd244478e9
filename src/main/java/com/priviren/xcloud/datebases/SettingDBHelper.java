/*
 * Keeps one settings record per user id. Saving is synchronized per instance and turns a
 * DbException into false with an XLog error. Reading passes DbException to the caller, and
 * deleting works directly on the SQLite table.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class SettingDBHelper extends DBHepler {

    public SettingDBHelper(Context context) {
        super(context);
    }
    /**
     * 保存和更新设置信息
     */
    public synchronized boolean saveOrUpdate(SettingModel obj){
        boolean result = false;
        if (obj != null && !TextUtils.isEmpty(obj.getUser_id())) {
            try {
                dbUtils.saveOrUpdate(obj);
                result =  true;
            } catch (DbException e) {
                XLog.e("保存或更新设置信息发生异常:"+e.getMessage());
            }
        }
        return result;
    }

    public SettingModel getSettingInfo(String user_id) throws DbException {
        if (TextUtils.isEmpty(user_id)) {
            return null;
        }else {
            return dbUtils.findFirst(Selector.from(SettingModel.class).where("user_id", "=", user_id));
        }
    }

    public boolean delete(String user_id){
        if (!TextUtils.isEmpty(user_id)) {
            SQLiteDatabase db = dbUtils.getDatabase();
            // Skips the ORM and calls SQLiteDatabase.delete with a bound argument on the
            // setting_info table. It returns true only if at least one row was removed, so
            // deleting an absent user yields false.
            int result = db.delete("setting_info", "user_id = ?", new String[]{user_id});
            return result > 0;
        }
        return false;
    }
}
