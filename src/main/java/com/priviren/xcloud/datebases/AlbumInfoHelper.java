/*
 * Keeps the stored album entries of one user in step with a fresh list, matching entries by file
 * path, using the database handle shared through DBHepler. saveOrUpdate reads the current rows
 * with findInfo and deletes, through del, the rows whose path is absent from the new list. It then
 * saves only the entries whose path was not stored yet.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.AlbumInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfoHelper extends DBHepler {

    /**
     * The lock is static, so deletions from every AlbumInfoHelper instance wait on one monitor. It
     * is separate from DeviceHelper's lock.
     */
    protected static final Object lock = new Object();
    public AlbumInfoHelper(Context context) {
        super(context);
    }

    public boolean saveOrUpdate(List<AlbumInfo> albums,String userId) throws DbException {
        // A null list or an empty userId throws before the database is touched. An empty list when
        // rows are stored deletes all of that user's rows.
        if(TextUtils.isEmpty(userId) || albums == null){
            throw new DbException("Args exception");
        }

        // The albums list is changed in place: each new entry matched to a stored path is removed
        // so it is not saved again, and the matching stored row is left as it was, not updated.
        // Example: stored {a,b} and new {b,c} deletes a, drops b from the list and saves c.
        List<AlbumInfo> oldAlbumInfo = findInfo(userId);//直接返回所有数据
        if(oldAlbumInfo != null && oldAlbumInfo.size()!=0){
            List<AlbumInfo> willDeleteData = new ArrayList<>();
            for(AlbumInfo item : oldAlbumInfo ){
                boolean isExist = false;
                AlbumInfo tempItem = null;
                for (AlbumInfo subItem : albums){
                    // Only one new entry is dropped per stored row, so a second new entry with the
                    // same path stays in the list and is saved as an extra row.
                    if (item.getFilePath().equals(subItem.getFilePath())){
                        isExist = true;
                        tempItem = subItem;
                        break;
                    }
                }
                if (isExist){
                    albums.remove(tempItem);
                }else {
                    willDeleteData.add(item);
                }
            }
            if(willDeleteData.size()>0){
                synchronized (lock){
                    for(AlbumInfo item :willDeleteData){
                        del(userId,item.getFilePath());
                    }
                }
            }
            if(albums.size()>0){
                dbUtils.saveAll(albums);
            }
        }else{
            dbUtils.saveAll(albums);
        }

        return true;
    }

    public List<AlbumInfo> findInfo(String userId) throws DbException {
        return dbUtils.findAll(Selector.from(AlbumInfo.class)
                .where("user_id", "==", userId));
    }

    public void del(String userId,String filePath) throws DbException {
        dbUtils.delete(AlbumInfo.class, WhereBuilder.b("user_id","==",userId)
                .and("file_path", "==", filePath));
    }
}
