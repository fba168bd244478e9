/*
 * Saves and lists scraper image records through dbUtils. A save needs a non-null model with a
 * non-empty image path and runs under a static lock shared by all instances. getAll reads without
 * the lock and passes DbException to the caller.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.ScraperImageModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ScraperImageHelper extends DBHepler {

    public ScraperImageHelper(Context context) {
        super(context);
    }

    private static final Object lock = new Object();

    public boolean saveOrupdate(ScraperImageModel data) throws DbException{
        if (data == null || TextUtils.isEmpty(data.getImgPath()))return false;
        synchronized (lock) {
            dbUtils.saveOrUpdate(data);
            return true;
        }
    }

    public List<ScraperImageModel> getAll() throws DbException {
        return dbUtils.findAll(ScraperImageModel.class);
    }
}
