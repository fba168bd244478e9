/*
 * Stores scraped show details (RemoteFilesDetails) keyed by show name. saveDetails asks
 * getShowNameByUrl whether the name is already stored, inserting the entity on first sight and
 * otherwise updating only the imageUrl column of matching rows. DbException propagates to callers,
 * and a null entity raises one as well.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VideoScraperLogicSqliteHelper extends DBHepler {

    public VideoScraperLogicSqliteHelper(Context context) {
        super(context);
    }

    public void saveDetails(RemoteFilesDetails entity) throws DbException {
        if (entity == null) {
            throw new DbException("params is null");
        }

        RemoteFilesDetails scraperLogic = getShowNameByUrl(entity.getShowName());
        if (scraperLogic == null) {// first
            dbUtils.save(entity);
        } else {// update
            // Only imageUrl is rewritten; every other stored column keeps its earlier value.
            dbUtils.update(entity, WhereBuilder.b("showName", "=", entity.getShowName()), "imageUrl");
        }
    }

    /**
     * 根据showName获取详情
     */
    public RemoteFilesDetails getShowNameByUrl(String showName) throws DbException {
        final RemoteFilesDetails scraperLogic = dbUtils.findFirst(Selector.from(RemoteFilesDetails.class).where("showName", "=", showName));
        return scraperLogic;
    }

    public List<RemoteFilesDetails> getAll() throws DbException {
        return dbUtils.findAll(RemoteFilesDetails.class);
    }

}
