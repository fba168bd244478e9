/*
 * Saves and looks up speed-limit records keyed by user and device through the inherited dbUtils.
 * Saving throws DbException for a null model or one missing user name or device id. Reading
 * returns null when either key is empty and otherwise passes any query DbException to the caller.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.mining.MingingLimitSpeedDBModel;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 挖掘机限速信息数据库操作
 */
public class MiningLimitSpeedHelper extends DBHepler {

    public MiningLimitSpeedHelper(Context context){
        super(context);
    }

    /**
     * 保存或更新限速信息到数据库
     */
    public synchronized void saveOrUpdate(MingingLimitSpeedDBModel data) throws DbException{

        if (data == null) {
            throw new DbException("数据模型参数为null");
        }

        if (TextUtils.isEmpty(data.getUser_name()) || TextUtils.isEmpty(data.getDevice_id())) {
            throw new DbException("用户ID或设备ID为空");
        }

        // xUtils saveOrUpdate chooses between insert and update itself, so no lookup is done here
        // first.
        dbUtils.saveOrUpdate(data);
    }


    /**
     * 从本地数据库中获取限速信息
     */
    public synchronized MingingLimitSpeedDBModel getMiningLimitInfo(String user_id, String device_id) throws DbException{
        if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(device_id)) {
           // A row matches only when both user_id and deviceId equal the given values.
           return dbUtils.findFirst(Selector.from(MingingLimitSpeedDBModel.class).where("user_id", "=", user_id).and("deviceId", "=", device_id));
        }
        return null;
    }


}
