/*
 * Saves and looks up backed-up file records in the database shared through DBHepler. save rejects
 * null with a DbException and returns true when the underlying save does not throw. findInfo
 * returns all records whose device_uuid matches.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.BackedFileInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class BackedFileHelper extends DBHepler {

    public BackedFileHelper(Context context) {
        super(context);
    }

    public boolean save(BackedFileInfo backedFileInfos) throws DbException {
        if (backedFileInfos == null){
            throw new DbException("Args exception");
        }
        dbUtils.save(backedFileInfos);
        return true;
    }

    public List<BackedFileInfo> findInfo(String device_uuid) throws DbException {
       return dbUtils.findAll(Selector.from(BackedFileInfo.class).where("device_uuid","==",device_uuid));
    }

}
