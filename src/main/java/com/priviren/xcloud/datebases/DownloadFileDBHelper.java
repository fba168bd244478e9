/*
 * Persists download tasks in the download_file_info table and moves them between transmission
 * states per target device. save inserts a record and update rewrites its progress, status and md5
 * by id. pause, pauseAll, resume and resumeAll change status in bulk by device and remote path,
 * and the other methods query or delete. save, the id update, pause and resume hold the static
 * lock shared by every instance, while the rest run without it. Most failures are caught and
 * returned as -1, 0, false, null or an empty list.
 */
package com.priviren.xcloud.datebases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priviren.xcloud.model.enumType.TransmissionCode.TransmissionStatus;
import com.priviren.xcloud.model.xcloud.DownloadFile;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadFileDBHelper extends DBHepler {

	/**
	 * Static, so one monitor is shared by every DownloadFileDBHelper instance; holding it makes
	 * the duplicate check and insert in save one step with respect to the id update, pause and
	 * resume.
	 */
	private static final Object lock = new Object();

	public DownloadFileDBHelper(Context context) {
		super(context);
	}

	/**
	 * 保存传输文件信息
	 * 
	 * @return 插入文件记录在数据库中的主键id，失败返回-1
	 */
	public long save(DownloadFile downloadFile) {
		synchronized (lock) {
			long id = -1;

			// A record is inserted only when the object, remote path and device key are present
			// and no unfinished (non-SUCCESS) record exists for that path on that device; an
			// earlier completed download of the same path does not block a new record. Any
			// rejection leaves id at -1.
			if (downloadFile != null
					&& !TextUtils.isEmpty(downloadFile.getDownloadFileRemotePath())
					&& !TextUtils.isEmpty(downloadFile.getDestDeviceKey())
					&& !hasDownloadFile(downloadFile.getDownloadFileRemotePath(),
							downloadFile.getDestDeviceKey(), TransmissionStatus.SUCCESS, false)) {
				ContentValues contentValues = new ContentValues();

				contentValues.put("task_type", downloadFile.getTransmissionTaskType().getValue());

				contentValues.put("device_uuid", downloadFile.getDestDeviceKey());
				contentValues.put("remote_path", downloadFile.getDownloadFileRemotePath());
				contentValues.put("local_path", downloadFile.getDownloadFileLocalAbsPath());
				contentValues.put("file_name", downloadFile.getFileName());
				contentValues.put("file_size", downloadFile.getFileSize());
				contentValues.put("offset", downloadFile.getTransferredFileSize());
				contentValues.put("transmission_status", downloadFile.getTransmissionStatus()
						.getValue());
				contentValues.put("md5", downloadFile.getMd5());

				// One clock read feeds both timestamps, so a new record starts with create_time
				// equal to last_update_dt.
				long time = System.currentTimeMillis();
				contentValues.put("create_time", time);
				contentValues.put("last_update_dt", time);
				try {
					// insert returns -1 on failure, and a caught exception also leaves id at -1,
					// so callers see a single failure value.
					id = dbUtils.getDatabase().insert("download_file_info", null, contentValues);
				} catch (Exception e) {
					XLog.e("保存下载记录发生异常：" + e.getMessage());
				}
			}
			return id;
		}
	}

	/**
	 * 更新传输文件信息
	 */
	public synchronized int update(DownloadFile downloadFile) {
		return updateDownloadFielById(downloadFile);
	}

	/**
	 * 根据状态和设备UUID，获取所有匹配的下载文件任务
	 * 
	 * @param status
	 *            下载任务的状态
	 * @param isThisStatus
	 *            true 根据status查询相等的任务，false 则查询和status不相等的任务
	 * @param destDeviceKeyQuery
	 *            要查询的设备UUID
	 * @param isOrderDesc
	 *            true 排序规则为倒序，false为正序
	 * @return 根据状态和设备UUID，获取所有匹配的下载文件任务
	 */
	public List<DownloadFile> getAll(TransmissionStatus status, boolean isThisStatus,
			String destDeviceKeyQuery, boolean isOrderDesc) {
		List<DownloadFile> resultList = new ArrayList<DownloadFile>();

		String opStr;

		// The flag only switches between equality and inequality; for example status SUCCESS with
		// false lists every unfinished task of the device.
		if (isThisStatus) {
			opStr = "=";
		} else {
			opStr = "<>";
		}

		// status is read unconditionally, so it must be non-null; a DbException is swallowed and
		// the empty list created above is returned, so failure looks the same as no rows.
		try {
			resultList = dbUtils.findAll(Selector.from(DownloadFile.class)
					.where("device_uuid", "=", destDeviceKeyQuery)
					.and("transmission_status", opStr, status.getValue())
					.orderBy("create_time", isOrderDesc));
		} catch (DbException e) {
		}

		return resultList;
	}

	/**
	 * 获取所有下载任务
	 */
	public List<DownloadFile> getAll() {
		List<DownloadFile> resultList = new ArrayList<DownloadFile>();

		try {
			// Rows come back grouped by transmission_status and, within a status, ordered by
			// create_time.
			resultList = dbUtils.findAll(Selector.from(DownloadFile.class)
					.orderBy("transmission_status").orderBy("create_time"));
		} catch (DbException e) {
		}

		return resultList;
	}

	/**
	 * 获取所有传输记录的条数
	 */
	public long getCount() {
		long count = 0;

		try {
			count = dbUtils.count(DownloadFile.class);
		} catch (DbException e) {
		}

		return count;
	}

	/**
	 * 根据ID删除文件传输记录
	 */
	public boolean deleteById(long id) {
		boolean success = true;

		int result = -1;

		try {
			// The id is bound as a string argument; both zero rows removed and a caught exception,
			// which leaves result at -1, yield false.
			result = dbUtils.getDatabase().delete("download_file_info", "id = ?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
		}

		if (result <= 0) {
			success = false;
		}

		return success;
	}

	/**
	 * 删除所有指定状态的传输任务记录
	 * 
	 * @param status
	 *            下载任务的状态
	 * @param isThisStatus
	 *            true 根据status查询相等的任务，false 则查询和status不相等的任务
	 * @param destDeviceKey
	 *            要查询的设备UUID
	 * @return 删除执行成功 返回true，失败返回false
	 */
	public boolean deleteAll(TransmissionStatus status, boolean isThisStatus, String destDeviceKey) {
		boolean success = true;

		if (status == null || TextUtils.isEmpty(destDeviceKey)) {
			success = false;
		} else {
			long result = -1;
			String opStr;

			if (isThisStatus) {
				opStr = "=";
			} else {
				opStr = "<>";
			}

			try {
				// The operator is spliced into the where text while the status value and device
				// key are bound; success means at least one row was deleted, so a device with no
				// matching tasks returns false.
				result = dbUtils.getDatabase().delete(
						"download_file_info",
						"transmission_status " + opStr + " ?  and device_uuid = ?",
						new String[] { String.valueOf(status.getValue()), destDeviceKey });
			} catch (Exception e) {
			}

			if (result <= 0) {
				success = false;
			}
		}

		return success;
	}

	/**
	 * 删除所有传输历史记录
	 * 
	 * @return 删除执行成功 返回true，失败返回false
	 */
	public boolean deleteAll() {
		int result = -1;
		try {
			result = dbUtils.getDatabase().delete("download_file_info", null, null);
		} catch (Exception e) {
		}

		// An already empty table returns false just like an exception, since only a positive row
		// count counts as success.
		return (result > 0);
	}

	/**
	 * 获取指定远程路径的下载记录
	 * 
	 * @param remotePath
	 *            远程路径
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * @param isFinishTask
	 *            true 返回状态为下载成功的任务，false 返回非下载成功状态的任务
	 * 
	 * @return 指定远程路径的下载记录对象，查询无结果返回null
	 */
	public DownloadFile getDownloadFile(String remotePath, String deviceUuid, boolean isFinishTask) {
		DownloadFile downloadFile = null;

		if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(deviceUuid)) {
			return downloadFile;
		}

		String opStr;
		// true matches status SUCCESS and false any other status; only the first matching row is
		// returned, and null covers empty input, no match and a logged query error.
		if (isFinishTask) {
			opStr = "=";
		} else {
			opStr = "<>";
		}

		try {
			downloadFile = dbUtils.findFirst(Selector.from(DownloadFile.class)
					.where("device_uuid", "=", deviceUuid).and("remote_path", "=", remotePath)
					.and("transmission_status", opStr, TransmissionStatus.SUCCESS.getValue()));
		} catch (DbException e) {
			XLog.e("查询传输记录时发生异常:" + e.getMessage());
		}

		return downloadFile;
	}

	/**
	 * 判断是否有下载记录
	 * 
	 * @param remotePath
	 *            远程路径
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * @param status
	 *            下载任务的状态
	 * @param isThisStatus
	 *            true 根据status查询相等的任务，false 则查询和status不相等的任务
	 * 
	 * @return 返回是否有下载记录，true 有 false 无
	 */
	public boolean hasDownloadFile(String remotePath, String deviceUuid, TransmissionStatus status,
			boolean isThisStatus) {
		boolean has = false;

		// A null status is rejected here because status.getValue() is read in the query below.
		if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(deviceUuid) || status == null) {
			return has;
		}

		String opStr;
		if (isThisStatus) {
			opStr = "=";
		} else {
			opStr = "<>";
		}

		try {
			DownloadFile downloadFile = dbUtils.findFirst(Selector.from(DownloadFile.class)
					.where("device_uuid", "=", deviceUuid).and("remote_path", "=", remotePath)
					.and("transmission_status", opStr, status.getValue()));

			if (downloadFile != null) {
				has = true;
			}
		} catch (DbException e) {
			XLog.e("查询传输记录时发生异常:" + e.getMessage());
		}

		return has;
	}

	/**
	 * 判断是否有下载记录
	 * 
	 * @param id
	 *            下载任务的ID
	 * 
	 * @return 返回是否有下载记录，true 有 false 无
	 */
	public boolean hasDownloadFile(long id) {
		boolean has = false;

		if (id <= 0) {
			return has;
		}

		try {
			DownloadFile downloadFile = dbUtils.findById(DownloadFile.class, id);
			if (downloadFile != null) {
				has = true;
			}
		} catch (DbException e) {
			XLog.e("查询传输记录时发生异常<根据ID>:" + e.getMessage());
		}

		return has;
	}

	/**
	 * 根据ID更新下载任务的相关信息
	 * 
	 * @param downloadFile
	 *            要更新的任务对象
	 * 
	 * @return 更新的记录行数
	 */
	private int updateDownloadFielById(DownloadFile downloadFile) {

		synchronized (lock) {
			int rows = 0;
			if (downloadFile != null) {
				ContentValues contentValues = new ContentValues();

				// Only offset, status, md5 and the update time are written; paths, size and the
				// other columns keep their stored values. A result of 0 rows means no row with
				// that id or a caught error.
				contentValues.put("offset", downloadFile.getTransferredFileSize());
				contentValues.put("transmission_status", downloadFile.getTransmissionStatus()
						.getValue());
				contentValues.put("md5", downloadFile.getMd5());

				Date date = new Date();
				downloadFile.setLastUpdateTime(date);
				contentValues.put("last_update_dt", System.currentTimeMillis());

				try {
					rows = dbUtils.getDatabase().update("download_file_info", contentValues,
							"id= ? ", new String[] { String.valueOf(downloadFile.getId()) });
				} catch (Exception e) {
					XLog.e("根据ID更新数据时发生异常<根据ID>:" + e.getMessage());
				}
			}
			return rows;
		}

	}

	/**
	 * 暂停某个设备指定的传输文件，并标记为 用户手动暂停 。
	 * 
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * @param remotePaths
	 *            远程文件路径列表
	 * @return 暂停操作成功返回true，失败返回false
	 */
	public boolean pause(String deviceUuid, List<String> remotePaths) {
		boolean success = true;

		// An empty list is accepted and returns true without changing anything.
		if (TextUtils.isEmpty(deviceUuid) || remotePaths == null) {
			return false;
		}

		synchronized (lock) {
			SQLiteDatabase sqLiteDatabase = dbUtils.getDatabase();
			// All per-path updates share one transaction: an exception from any of them skips
			// setTransactionSuccessful, so endTransaction rolls back every path changed before it.
			sqLiteDatabase.beginTransaction();

			try {
				for (String downloadAbsolutePath : remotePaths) {

					ContentValues contentValues = new ContentValues();
					contentValues.put("transmission_status",
							TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
					contentValues.put("last_update_dt", System.currentTimeMillis());
					// Only rows currently WAITING or TRANSMITING become FAILED_PAUSED_BY_USER;
					// device and path are bound while status values are concatenated into the SQL.
					// A path with no such row updates zero rows and still counts as success.
					sqLiteDatabase.update("download_file_info", contentValues,
							"device_uuid= ? and remote_path= ? and transmission_status <> "
									+ TransmissionStatus.SUCCESS.getValue()
									+ " and (transmission_status = "
									+ TransmissionStatus.WAITING.getValue()
									+ " or transmission_status = "
									+ TransmissionStatus.TRANSMITING.getValue() + ")",
							new String[] { deviceUuid, downloadAbsolutePath });
				}

				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				success = false;
				XLog.e("暂停某个设备指定的传输文件时发生异常<根据ID>:" + e.getMessage());
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}

		return success;
	}

	/**
	 * 暂停某个设备所有的传输文件，并标记为 用户手动暂停 。
	 * 
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * 
	 * @return 暂停操作成功返回true，失败返回false
	 */
	public boolean pauseAll(String deviceUuid) {
		boolean success = true;

		if (TextUtils.isEmpty(deviceUuid)) {
			return false;
		}

		int rows = 0;

		ContentValues contentValues = new ContentValues();
		contentValues.put("transmission_status", TransmissionStatus.FAILED_PAUSED_BY_USER.getValue());
		contentValues.put("last_update_dt", System.currentTimeMillis());
		// A single update without the lock or a transaction; unlike pause, it returns true only if
		// at least one WAITING or TRANSMITING task changed, so a device with nothing running gives
		// false.
		try {
			rows = dbUtils.getDatabase().update("download_file_info", contentValues,
					"device_uuid= ? and transmission_status <> " + TransmissionStatus.SUCCESS.getValue()
							+ " and (transmission_status = " + TransmissionStatus.WAITING.getValue()
							+ " or transmission_status = " + TransmissionStatus.TRANSMITING.getValue()
							+ ")", new String[] { deviceUuid });
		} catch (Exception e) {
			XLog.e("暂停某个设备所有的传输文件时发生异常<根据ID>:" + e.getMessage());
		}

		if (rows > 0) {
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * 恢复某个设备指定的传输文件到等待状态。
	 * 
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * @param remotePaths
	 *            远程文件路径列表
	 * @param isResumePausedTask
	 *            是否同时恢复用户手动暂停的任务
	 * 
	 * @return 恢复操作成功返回true，失败返回false
	 */
	public boolean resume(String deviceUuid, List<String> remotePaths, boolean isResumePausedTask) {
		boolean success = true;

		if (TextUtils.isEmpty(deviceUuid) || remotePaths == null) {
			return false;
		}

		synchronized (lock) {
			SQLiteDatabase sqLiteDatabase = dbUtils.getDatabase();
			sqLiteDatabase.beginTransaction();

			try {
				for (String downloadRemoteAbsolutePath : remotePaths) {

					ContentValues contentValues = new ContentValues();
					contentValues.put("transmission_status",
							TransmissionStatus.WAITING.getValue());
					contentValues.put("last_update_dt", System.currentTimeMillis());
					// A path goes back to WAITING unless it is SUCCESS or TRANSMITING; with
					// isResumePausedTask false, FAILED_PAUSED_BY_USER rows are excluded too. For
					// example, a user-paused task stays paused under resume(device, paths, false)
					// but is requeued with true.
					String conditionSql = "device_uuid= ? and remote_path= ? and transmission_status <> "
							+ TransmissionStatus.SUCCESS.getValue()
							+ " and transmission_status <> "
							+ TransmissionStatus.TRANSMITING.getValue();
					if (!isResumePausedTask) {
						conditionSql += " and transmission_status <> "
								+ TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
					}
					sqLiteDatabase.update("download_file_info", contentValues, conditionSql,
							new String[] { deviceUuid, downloadRemoteAbsolutePath });
				}

				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				success = false;
				XLog.e("恢复某个设备指定传输文件时发生异常<根据ID>:" + e.getMessage());
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}

		return success;
	}

	/**
	 * 恢复某个设备所有的传输文件到等待状态。
	 * 
	 * @param deviceUuid
	 *            下载目标设备的UUID
	 * @param isResumePausedTask
	 *            是否同时恢复用户手动暂停的任务
	 * 
	 * @return 恢复操作成功返回true，失败返回false
	 */
	public boolean resumeAll(String deviceUuid, boolean isResumePausedTask) {
		boolean success = true;

		if (TextUtils.isEmpty(deviceUuid)) {
			return false;
		}

		int rows = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("transmission_status", TransmissionStatus.WAITING.getValue());
		contentValues.put("last_update_dt", System.currentTimeMillis());
		// Same filter as resume applied to the whole device in one statement; success needs at
		// least one changed row, so a device whose tasks are all finished or running returns
		// false.
		String conditionSql = "device_uuid= ? and transmission_status <> "
				+ TransmissionStatus.SUCCESS.getValue() + " and transmission_status <> "
				+ TransmissionStatus.TRANSMITING.getValue();
		if (!isResumePausedTask) {
			conditionSql += " and transmission_status <> "
					+ TransmissionStatus.FAILED_PAUSED_BY_USER.getValue();
		}

		try {
			rows = dbUtils.getDatabase().update("download_file_info", contentValues, conditionSql,
					new String[] { deviceUuid });
		} catch (Exception e) {
			XLog.e("恢复某个设备所有的传输文件到等待状态时发生异常<根据ID>:" + e.getMessage());
		}

		if (rows > 0) {
			success = true;
		} else {
			success = false;
		}

		return success;
	}
}
