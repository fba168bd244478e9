/*
 * Keeps upload task records in the upload_file_info table, one row per local file and target
 * device, holding the transferred size, status, MD5 and timestamps. save inserts a row unless an
 * unfinished task for the same path and device already exists, and update writes progress.
 * pauseAll, pause, resumeAll and resume move rows between WAITING, TRANSMITING and
 * FAILED_PAUSED_BY_USER, and each one refreshes last_update_dt so the ordered getAll queries show
 * the latest change first. update, save, pauseAll, pause and resume hold the static lock while
 * they write, and the per-file pause and resume loops each run inside one transaction. Caught
 * exceptions are logged and turned into 0, -1, false, null or an empty list instead of being
 * rethrown.
 */
package com.priviren.xcloud.datebases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.model.enumType.TransmissionCode.TransmissionStatus;
import com.priviren.xcloud.model.xcloud.UploadFile;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDBHelper extends DBHepler
{
    /** 单线程访问数据库的锁对象 */
    private static final Object lock = new Object();

    public UploadFileDBHelper(Context context)
    {
        super(context);
    }

    /**
     * 更新数据
     * 
     * @param model
     *            请求信息实体类
     * @return 影响的行数
     */
    public int update(UploadFile model)
    {
        int result = 0;

        // Building the values and writing them happen under the lock, so this write cannot
        // interleave with a save, pause or resume running on another thread.
        synchronized (lock)
        {
            // last_update_dt is refreshed on each progress write, so a task that just advanced
            // moves to the front of a getAll call with desc true.
            ContentValues cv = new ContentValues();
            // 任务已传输的文件大小
            cv.put("offset", model.getTransferredFileSize());
            // 传输状态
            cv.put("transmission_status", model.getTransmissionStatus().getValue());
            // MD5
            cv.put("md5", model.getMd5());
            // 最后更新时间
            cv.put("last_update_dt", System.currentTimeMillis());
            try
            {
                // Only the transferred size (stored in offset), the status, the md5
                // and last_update_dt are written. A missing id row gives 0, and a thrown exception
                // also leaves the result at 0.
                result = dbUtils.getDatabase().update("upload_file_info", cv,
                        "id = ?",
                        new String[]{String.valueOf(model.getId())});
            }
            catch (Exception e)
            {
                XLog.e("更新数据发生异常:" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * 保存对象
     * 
     * @param uploadFile
     *            要保存的对象
     * @return 大于0成功
     */
    public long save(UploadFile uploadFile)
    {
        synchronized (lock)
        {
            // -1 is returned when the object is null, when a matching unfinished task exists, or
            // when the insert throws. Otherwise this holds the result of SQLiteDatabase.insert,
            // which is the new row id, or -1 if the insert itself fails.
            long id = -1;

            if (uploadFile != null)
            {
                String uploadFileLocalPath = uploadFile.getUploadFileLocalPath();
                // The duplicate check asks for a row with this path and device whose status is
                // anything other than SUCCESS. A file that was already uploaded can therefore be
                // queued again, but one that is still waiting, running or failed cannot. If the
                // path or key is empty, the check returns false and the insert goes ahead.
                String destDeviceKey = uploadFile.getDestDeviceKey();
                // 该记录已存在未完成的任务
                if (hasUploadFile(uploadFileLocalPath, destDeviceKey, TransmissionStatus.SUCCESS, false))
                {
                    XLog.e("保存的记录已存在");
                }
                else
                {
                    try
                    {
                        // create_time and last_update_dt get the same timestamp, so a new row
                        // sorts by its creation moment until its first update.
                        ContentValues cv = new ContentValues();
                        // 任务类型
                        cv.put("task_type", uploadFile.getTransmissionTaskType().getValue());
                        // 目标设备唯一标识
                        cv.put("device_uuid", uploadFile.getDestDeviceKey());
                        // 保存到的服务器文件路径
                        cv.put("remote_path", uploadFile.getUploadFileRemotePath());
                        // 要上传文件的本地绝对路径
                        cv.put("local_path", uploadFile.getUploadFileLocalPath());
                        // 文件名称
                        cv.put("file_name", uploadFile.getFileName());
                        // 文件大小
                        cv.put("file_size", uploadFile.getFileSize());
                        // 已经传输成功的文件大小
                        cv.put("offset", uploadFile.getTransferredFileSize());
                        // 传输状态
                        cv.put("transmission_status",
                                uploadFile.getTransmissionStatus().getValue());
                        // 创建时间(毫秒)
                        long createTime = System.currentTimeMillis();
                        // 创建时间
                        cv.put("create_time", createTime);
                        // 最后更新时间
                        cv.put("last_update_dt", createTime);
                        // 插入数据库
                        id = dbUtils.getDatabase().insert("upload_file_info", null, cv);
                    }
                    catch (Exception e)
                    {
                        XLog.e("保存上传记录发生异常" + e.getMessage());
                    }

                }
            }

            return id;
        }

    }

    /**
     * 设备是否存在该任务
     * 
     * @param deviceId
     *            设备ID
     * @param fileLocalPath
     *            文件的本地路径
     * @return true，存在该任务，false为不存在这个任务
     */
    public boolean hasUploadFile(String deviceId, String fileLocalPath)
    {
        // Matches on device and path with any status. The parameter order here is device first,
        // which is the reverse of the four-argument overload. A caught exception gives false.
        boolean result = false;

        try
        {
            UploadFile uploadFile = dbUtils.findFirst(Selector.from(UploadFile.class)
                    .where("device_uuid", "=", deviceId)
                    .and("local_path", "=", fileLocalPath));
            if (uploadFile != null)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            XLog.e(e.getMessage());
        }

        return result;
    }

    /**
     * 设备是否存在该任务
     * 
     * @param id
     *            本地数据库自动增长的ID
     * @return true存在记录，false不存在
     */
    public boolean hasUploadFile(long id)
    {
        boolean result = false;

        // An id of 0 or less is answered false without a query. This covers the -1 that save
        // returns on failure, because SQLite row ids handed out by insert start at 1.
        if (id > 0)
        {
            try
            {
                UploadFile uploadFile = dbUtils.findById(UploadFile.class, id);
                if (uploadFile != null)
                {
                    result = true;
                }
            }
            catch (Exception e)
            {
                XLog.e(e.getMessage());
            }
        }

        return result;
    }

    /**
     * 暂停设备上所有正在传输的任务
     * 
     * @param destDeviceKey
     *            目标设备的字符串
     * @return true成功，false失败
     */
    public boolean pauseAll(String destDeviceKey)
    {
        boolean result = false;

        // Only this device's rows whose status is WAITING or TRANSMITING are set to
        // FAILED_PAUSED_BY_USER. The status numbers are concatenated into the SQL text, while the
        // device key is bound as a ? argument.
        if (!TextUtils.isEmpty(destDeviceKey))
        {
            int changeCount = 0;
            synchronized (lock)
            {
                ContentValues cv = new ContentValues();
                // 因用户控制暂停
                cv.put("transmission_status",
                        TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
                // 最后更新时间
                cv.put("last_update_dt", System.currentTimeMillis());
                try
                {
                    changeCount = dbUtils.getDatabase().update(
                            "upload_file_info",
                            cv,
                            "device_uuid= ? and "
                                    + "transmission_status"
                                    + " <> "
                                    + TransmissionStatus.SUCCESS.getValue()
                                    + " and ("
                                    + "transmission_status"
                                    + " = "
                                    + TransmissionStatus.WAITING.getValue()
                                    + " or "
                                    + "transmission_status"
                                    + " = "
                                    + TransmissionStatus.TRANSMITING.getValue() + ")",
                            new String[]{destDeviceKey});
                }
                catch (Exception e)
                {
                    XLog.e("批量暂停任务发生异常:" + e.getMessage());
                }
                // Returns true only when at least one row changed. A device with nothing waiting
                // or running therefore yields false, the same as an empty key or a caught
                // exception.
                if (changeCount > 0)
                {
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * 暂停正在传输的任务
     * 
     * @param destDeviceKey
     *            目标设备的字符串
     * @param fileLocalPathLst
     *            要暂停的文件路径集合
     * @return true成功，false失败
     */
    public boolean pause(String destDeviceKey, List<String> fileLocalPathLst)
    {
        // 是否存在暂停任务
        boolean hasPause = true;

        // The result reflects only whether the batch ran without an exception, not how many rows
        // matched. A list whose paths are none of them waiting or running still returns true, and
        // an empty list returns true after an empty transaction. A null list or empty key returns
        // false.
        if (!TextUtils.isEmpty(destDeviceKey) && null != fileLocalPathLst)
        {
            try
            {
                // 对数据库的操作必须加上锁
                synchronized (lock)
                {
                    // 获取数据库对象
                    SQLiteDatabase db = dbUtils.getDatabase();
                    try
                    {
                        // 事务开始
                        db.beginTransaction();
                        // Each path gets its own update inside the single transaction. Either all
                        // matching rows are paused together, or, if any update throws,
                        // setTransactionSuccessful is never reached and endTransaction rolls every
                        // one of them back.
                        for (String uploadAbsolutePath : fileLocalPathLst)
                        {
                            ContentValues cv = new ContentValues();
                            // 因用户控制暂停
                            cv.put("transmission_status",
                                    TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
                            // 最后更新时间
                            cv.put("last_update_dt", System.currentTimeMillis());
                            db.update(
                                    "upload_file_info",
                                    cv,
                                    "device_uuid= ? and "
                                            + "local_path"
                                            + "= ? and "
                                            + "transmission_status"
                                            + " <> "
                                            + TransmissionStatus.SUCCESS.getValue()
                                            + " and ("
                                            + "transmission_status"
                                            + " = "
                                            + TransmissionStatus.WAITING.getValue()
                                            + " or "
                                            + "transmission_status"
                                            + " = "
                                            + TransmissionStatus.TRANSMITING.getValue() + ")",
                                    new String[]{destDeviceKey, uploadAbsolutePath});
                        }
                        // 标记本事务成功完成,结束时提交所有更改
                        db.setTransactionSuccessful();

                    }
                    catch (Exception e)
                    {
                        XLog.e("暂停某个任务发生异常:" + e.getMessage());
                        // 存在暂停任务异常
                        hasPause = false;
                    }
                    finally
                    {
                        // 事务结束,是否提交由setTransactionSuccessful决定
                        db.endTransaction();
                    }
                }
            }
            catch (Exception e)
            {
                // This outer catch handles failures outside the inner try, such as getDatabase or
                // endTransaction throwing.
                XLog.e("暂停某个任务发生异常:" + e.getMessage());
                // 存在暂停任务异常
                hasPause = false;
            }
        }
        else
        {
            hasPause = false;
        }
        return hasPause;
    }

    /**
     * 全部继续传输的任务
     * 
     * @param destDeviceKey
     *            目标设备的字符串
     * @param includePauseByUser
     *            是否包括用户暂停的任务
     * @return true为成功，false为失败
     */
    public boolean resumeAll(String destDeviceKey, boolean includePauseByUser)
    {
        boolean result = false;

        if (!TextUtils.isEmpty(destDeviceKey))
        {
            int changeCount = 0;
            ContentValues cv = new ContentValues();
            cv.put("transmission_status", TransmissionStatus.WAITING.getValue());
            // 最后更新时间
            cv.put("last_update_dt", System.currentTimeMillis());
            // Every row of the device that is neither SUCCESS nor TRANSMITING is set to WAITING,
            // and rows that are already WAITING are rewritten and counted. For example, take rows
            // in WAITING, FAILED_PAUSED_BY_USER and some other non-success status. With
            // includePauseByUser false, the first and third rows are reset and the user-paused one
            // is left alone, and a changeCount of 2 makes the method return true.
            String whereConditation = "device_uuid= ? and "
                    + "transmission_status"
                    + " <> "
                    + TransmissionStatus.SUCCESS.getValue()
                    + " and "
                    + "transmission_status"
                    + " <> "
                    + TransmissionStatus.TRANSMITING.getValue();
            if (!includePauseByUser)
            {
                whereConditation += " and " + "transmission_status" + " <> "
                        + TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
            }
            try
            {
                changeCount = dbUtils.getDatabase().update("upload_file_info",
                        cv,
                        whereConditation,
                        new String[]{destDeviceKey});
            }
            catch (Exception e)
            {
                XLog.e(e.getMessage());
            }
            // An empty key, no matching rows or a caught exception all give false, while
            // already-waiting rows alone are enough to give true.
            if (changeCount > 0)
            {
                result = true;
            }

        }

        return result;
    }

    /**
     * 继续传输指定的任务
     * 
     * @param destDeviceKey
     *            目标设备的字符串
     * @param fileLocalPathLst
     *            文件地址集合
     * @param includePauseByUser
     *            是否包括用户暂停的任务
     * @return true为成功，false为失败
     */
    public boolean resume(String destDeviceKey, List<String> fileLocalPathLst,
            boolean includePauseByUser)
    {
        // 存在异常的记录
        boolean hasExcept = true;

        if (!TextUtils.isEmpty(destDeviceKey) && null != fileLocalPathLst)
        {
            SQLiteDatabase db = null;
            // 对数据库的操作必须加上锁
            synchronized (lock)
            {
                // 得到数据对象
                db = dbUtils.getDatabase();
                // Uses the same transaction pattern as pause: all per-path updates commit
                // together, and a throw from any of them rolls back the whole batch and makes the
                // method return false. A listed path whose row does not qualify simply updates
                // nothing.
                try
                {
                    // 事务开始
                    db.beginTransaction();
                    for (String uploadAbsolutePath : fileLocalPathLst)
                    {
                        ContentValues cv = new ContentValues();
                        cv.put("transmission_status", TransmissionStatus.WAITING.getValue());
                        // 最后更新时间
                        cv.put("last_update_dt", System.currentTimeMillis());
                        // The where clause is rebuilt for each path, but only the bound path
                        // changes between iterations. With includePauseByUser false, a listed file
                        // that the user paused stays paused.
                        String whereCondition = "device_uuid= ? and "
                                + "local_path"
                                + "= ? and "
                                + "transmission_status"
                                + " <> "
                                + TransmissionStatus.SUCCESS.getValue()
                                + " and "
                                + "transmission_status"
                                + " <> "
                                + TransmissionStatus.TRANSMITING.getValue();
                        if (!includePauseByUser)
                        {
                            whereCondition += " and " + "transmission_status" + " <> "
                                    + TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
                        }
                        db.update("upload_file_info",
                                cv,
                                whereCondition,
                                new String[]{destDeviceKey, uploadAbsolutePath});
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception e)
                {
                    XLog.e(e.getMessage());
                    hasExcept = false;
                }
                finally
                {
                    db.endTransaction();
                }
            }

        }
        else
        {
            hasExcept = false;
        }

        // True means the loop finished without an exception, however many rows were actually
        // resumed. A null list or empty key gives false.
        return hasExcept;
    }

    /**
     * 获得某设备是否为某种传输状态的任务
     * 
     * @see [类、类#方法、类#成员]
     */
    public List<UploadFile> getAll(TransmissionStatus transmissionStatus,
            boolean isThisTransmissionStatus, String destDeviceKey, boolean desc)
    {
        // A null status returns the empty list without running a query. Otherwise the flag picks =
        // or <> against the status value. For example, getAll(SUCCESS, false, key, true) returns
        // this device's unfinished tasks with the newest last_update_dt first. On a DbException
        // the list stays empty.
        List<UploadFile> uploadFileLst = new ArrayList<UploadFile>();
        if (null != transmissionStatus)
        {
            // 传输状态符号
            String transmissionStatusSymbol = null;
            // 如果为传输状态
            if (isThisTransmissionStatus)
            {
                transmissionStatusSymbol = "=";
            }
            // 不为传输状态
            else
            {
                transmissionStatusSymbol = "<>";
            }

            try
            {
                uploadFileLst = dbUtils.findAll(Selector.from(UploadFile.class)
                        .where("device_uuid", "=", destDeviceKey)
                        .and("transmission_status",
                                transmissionStatusSymbol,
                                transmissionStatus.getValue()).orderBy("last_update_dt", desc));
            }
            catch (DbException e)
            {
                XLog.e("查询某种传输状态的所有数据: " + e.getMessage());
            }
        }

        return uploadFileLst;
    }

    /**
     * 该方法返回所有的上传记录
     */
    public List<UploadFile> getAll()
    {
        // Unlike the filtered getAll, this version starts from null, so a caught DbException
        // returns null rather than an empty list. Rows of every device come back with the newest
        // first.
        List<UploadFile> uploadFileLst = null;
        try
        {
            uploadFileLst = dbUtils.findAll(Selector.from(UploadFile.class).orderBy(
                    "last_update_dt",
                    true));
        }
        catch (DbException e)
        {
            XLog.e("获取上传记录出现异常:" + e.getMessage());
        }

        return uploadFileLst;
    }

    /**
     * 通过ID删除对指定的行记录
     * 
     * @param id
     *            本地数据库自动增长的ID
     * @return true成功，false失败
     */
    public boolean deleteById(long id)
    {
        // delete returns the number of rows removed. Starting from -1 means a caught exception
        // maps to false, and so does an id that has no row.
        int result = -1;
        try
        {
            result = dbUtils.getDatabase().delete("upload_file_info",
                    "id = ?",
                    new String[]{String.valueOf(id)});
        }
        catch (Exception e)
        {
            XLog.e("删除上传记录出现异常:" + e.getMessage());
        }
        return result <= 0 ? false : true;
    }

    /**
     * 删除某设备是否为某种传输状态的上传记录
     * 
     * @param transmissionStatus
     *            传输状态
     * @param isThisTransmissionStatus
     *            是否是这种传输状态
     * @param destDeviceKey
     *            目标设备的字符串
     * @return true成功，false失败
     */
    public boolean deleteAll(TransmissionStatus transmissionStatus,
            boolean isThisTransmissionStatus, String destDeviceKey)
    {
        // An empty key or a null status returns false without touching the table. The comparison
        // symbol is spliced into the SQL while the status value is bound as a string argument.
        // With isThisTransmissionStatus false, every row of the device except those in the given
        // status is deleted; for example, (SUCCESS, false, key) clears that device's unfinished
        // tasks.
        if (null == transmissionStatus || TextUtils.isEmpty(destDeviceKey))
        {
            return false;
        }
        // 传输状态符号
        String transmissionStatusSymbol = null;
        // 如果为传输状态
        if (isThisTransmissionStatus)
        {
            transmissionStatusSymbol = "=";
        }
        // 不为传输状态
        else
        {
            transmissionStatusSymbol = "<>";
        }
        long result = -1;
        try
        {
            result = dbUtils.getDatabase().delete("upload_file_info",
                    "transmission_status" + " " + transmissionStatusSymbol
                            + " ?  and device_uuid = ? ",
                    new String[]{String.valueOf(transmissionStatus.getValue()), destDeviceKey});
        }
        catch (Exception e)
        {
            XLog.e("删除上传记录出现异常:" + e.getMessage());
        }

        // False both on a caught exception and when no row matched.
        return result <= 0 ? false : true;
    }

    /**
     * 全部删除
     * 
     * @return true成功，false失败
     */
    public boolean deleteAll()
    {
        long result = -1;
        try
        {
            // A null where clause puts no condition on the delete, so rows of every device and
            // status are removed.
            result = dbUtils.getDatabase().delete("upload_file_info", null, null);
        }
        catch (Exception e)
        {
            XLog.e("删除上传记录出现异常:" + e.getMessage());
        }
        return result > 0;
    }

    /**
     * 查询是否存在某种状态的任务
     * 
     * @param uploadAbsolutePath
     *            文件的路径
     * @param destDeviceKey
     *            目标设备的字符串
     * @param transmissionStatus
     *            传输状态
     * @param isThisTransmissionStatus
     *            是否是这种传输状态
     * @return true，存在该种状态，false不存在
     */
    public boolean hasUploadFile(String uploadAbsolutePath, String destDeviceKey,
            TransmissionStatus transmissionStatus, boolean isThisTransmissionStatus)
    {
        // An empty path or key, or a null status, gives false without a query. The flag chooses =
        // or <> against the status, so (SUCCESS, false) asks whether any unfinished task exists
        // for this path and device.
        if (TextUtils.isEmpty(uploadAbsolutePath) || TextUtils.isEmpty(destDeviceKey)
                || null == transmissionStatus)
        {
            return false;
        }
        // 传输状态符号
        String transmissionStatusSymbol = null;
        // 如果为传输状态
        if (isThisTransmissionStatus)
        {
            transmissionStatusSymbol = "=";
        }
        // 不为传输状态
        else
        {
            transmissionStatusSymbol = "<>";
        }

        boolean result = false;
        try
        {
            UploadFile uploadFile = dbUtils.findFirst(Selector.from(UploadFile.class)
                    .where("device_uuid", "=", destDeviceKey)
                    .and("local_path", "=", uploadAbsolutePath)
                    .and("transmission_status",
                            transmissionStatusSymbol,
                            transmissionStatus.getValue()));
            if (uploadFile != null)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            XLog.e("查询上传记录出现异常:" + e.getMessage());
        }

        return result;
    }

    /**
     * 获取上传的任务信息
     * 
     * @param uploadAbsolutePath
     *            文件的路径
     * @param destDeviceKey
     *            目标设备的字符串
     * @param isFinishTask
     *            是否是已经完成的任务
     */
    public UploadFile getUploadFile(String uploadAbsolutePath, String destDeviceKey,
            boolean isFinishTask)
    {
        // An empty path or key returns null. isFinishTask true looks for a row in SUCCESS, and
        // false looks for a row in any other status. No orderBy is set, so if several rows match,
        // the one returned is whichever the query yields first. Null also comes back on no match
        // or a caught exception.
        if (TextUtils.isEmpty(uploadAbsolutePath) || TextUtils.isEmpty(destDeviceKey))
        {
            return null;
        }
        // 任务状态符号
        String taskStatusSymbol = null;
        if (isFinishTask)
        {
            taskStatusSymbol = "=";
        }
        else
        {
            taskStatusSymbol = "<>";
        }
        UploadFile uploadFile = null;
        try
        {
            uploadFile = dbUtils.findFirst(Selector.from(UploadFile.class)
                    .where("device_uuid", "=", destDeviceKey)
                    .and("local_path", "=", uploadAbsolutePath)
                    .and("transmission_status",
                            taskStatusSymbol,
                            TransmissionStatus.SUCCESS.getValue()));
        }
        catch (Exception e)
        {
            XLog.e("查询上传记录出现异常:" + e.getMessage());
        }

        return uploadFile;
    }

    /**
     * 上传记录条数
     * 
     * @return 上传记录条数
     */
    public long getCount()
    {
        // Counts rows of every device and status; 0 comes back both for an empty table and when
        // the count throws.
        long count = 0;
        try
        {
            count = dbUtils.count(UploadFile.class);
        }
        catch (DbException e)
        {
            XLog.e("查询记录条数发生异常：" + e.getMessage());
        }
        return count;
    }

}
