/*
 * Records failed tasks per user and device, reads them back and prunes old or chosen records. save
 * ignores models missing a user or device id. The readers return an empty list for blank keys or a
 * failed query, and getTaskName builds on getRecords. Write methods are synchronized on the
 * instance, and each catches its DbException and prints it.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.TaskFailRecordModel;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskFailRecordHelper extends DBHepler {

    public TaskFailRecordHelper(Context context) {
        super(context);
    }

    public synchronized void save (TaskFailRecordModel model){
        if (model != null && !TextUtils.isEmpty(model.getUser_id()) && !TextUtils.isEmpty(model.getDev_id())){
            try {
                dbUtils.save(model);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public List<TaskFailRecordModel> getRecords(String userId,String dev_id){
        List<TaskFailRecordModel> result = new ArrayList<>();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(dev_id)){
            try {
                // If findAll throws, the empty list created above is what gets returned.
                result = dbUtils.findAll(Selector.from(TaskFailRecordModel.class).where("user_id","=",userId).and("dev_id","=",dev_id));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public List<String> getTaskName(String userId,String dev_id){
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(dev_id)){
            List<TaskFailRecordModel> tmpLst = getRecords(userId,dev_id);
            if (tmpLst != null){
                for (TaskFailRecordModel item : tmpLst){
                    // Adds one name per record, keeping duplicates and the order that findAll
                    // returned.
                    result.add(item.getTask_name());
                }
            }
        }
        return result;
    }
    @SuppressWarnings("deprecation")
    public synchronized void delRecords (){
        Date date = new Date();
        // The deprecated Date constructor takes year-1900, which is what getYear returns, and
        // rolls over out-of-range fields. On March 10, month - 1 gives February and day 10 - 20 =
        // -10 counts back from February 1 to January 21. The cutoff is midnight local time on that
        // day.
        Date tmpDate = new Date(date.getYear(),date.getMonth() - 1,date.getDate() - 20);
        try {
            // create_time is compared with the cutoff in epoch milliseconds, and records at or
            // before it are deleted.
            dbUtils.delete(TaskFailRecordModel.class, WhereBuilder.b("create_time","<=",tmpDate.getTime()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized void delRecords (int id){
        try {
            dbUtils.deleteById(TaskFailRecordModel.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized void delRecords(List<Integer> ids){
        try {
            if (ids != null) {
                // A DbException stops the loop, and ids deleted before it stay deleted.
                for (int item : ids) {
                    dbUtils.deleteById(TaskFailRecordModel.class, item);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
}
