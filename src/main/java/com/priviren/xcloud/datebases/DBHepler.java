/*
 * Holds the single static DbUtils handle that every helper subclass queries. Each construction
 * with a non-null context builds a new handle when none exists or the database is closed. Building
 * it sets the database name and schema version, registers an upgrade listener that adds columns,
 * and creates any missing table for the listed model classes. Otherwise the existing handle is
 * reused unchanged. closeDB closes the shared handle, and the next helper construction then
 * rebuilds it.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;

import com.priviren.xcloud.model.BackedFileInfo;
import com.priviren.xcloud.model.KeywordsSearchModel;
import com.priviren.xcloud.model.MacWithVendor;
import com.priviren.xcloud.model.Message;
import com.priviren.xcloud.model.PhoneAlias;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.TaskFailRecordModel;
import com.priviren.xcloud.model.ThunderInfo;
import com.priviren.xcloud.model.mining.MingingLimitSpeedDBModel;
import com.priviren.xcloud.model.xcloud.Device;
import com.priviren.xcloud.model.xcloud.DownloadFile;
import com.priviren.xcloud.model.xcloud.FileMapping;
import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;
import com.priviren.xcloud.model.xcloud.UploadFile;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.model.xcloud.VideoClickInfo;
import com.priviren.xcloud.model.xcloud.VideoHistoryInfo;
import com.priviren.xcloud.model.xcloud.VideoSeriesInfo;
import com.priviren.xcloud.tools.XLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DBHepler {
	/**
	 * This field is assigned only when this constructor builds a new handle; other instances leave
	 * it null.
	 */
	private DbUtils.DaoConfig config = null;
	/**
	 * The handle is static and shared by all subclasses. A null context at first construction
	 * leaves it null.
	 */
	protected static DbUtils dbUtils = null;
	public DBHepler(Context context) {
		if (context != null && (dbUtils == null || dbUtils.getDatabase() == null
				|| !dbUtils.getDatabase().isOpen())) {
			try {
				config = new DbUtils.DaoConfig(context);
				config.setDbName("xcloud6x.db");
				// Raising this number triggers the upgrade listener on existing databases. Its
				// ALTERs do not look at oldVersion or newVersion.
				config.setDbVersion(16);
				config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion,
										  int newVersion) {
						// The handle is taken from the listener's argument, so the ALTERs below
						// run against the database being upgraded rather than whatever the static
						// field held before.
						dbUtils = db;
						// These ALTERs run on every upgrade regardless of oldVersion; once a
						// column exists its ALTER fails here, and the exception is swallowed
						// so the remaining ALTERs still run.
						try {
							dbUtils.execNonQuery("alter table message_info add umeng_router_mac text");
						} catch (DbException e) {
							e.printStackTrace();
						}
						try {
							dbUtils.execNonQuery("alter table setting_info add backup_device_uuid text");
						} catch (DbException e) {
							e.printStackTrace();
						}
						try {
							dbUtils.execNonQuery("alter table setting_info add backup_device_name text");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});

				// Tables are created only when absent, so an existing table keeps its old columns.
				// New columns reach an existing table only through the upgrade listener's ALTERs.
				dbUtils = DbUtils.create(config);
				dbUtils.createTableIfNotExist(Device.class);
				dbUtils.createTableIfNotExist(User.class);
				dbUtils.createTableIfNotExist(PhoneAlias.class);
				dbUtils.createTableIfNotExist(MacWithVendor.class);
				dbUtils.createTableIfNotExist(VideoSeriesInfo.class);
				dbUtils.createTableIfNotExist(RemoteFilesDetails.class);
				dbUtils.createTableIfNotExist(SettingModel.class);
				dbUtils.createTableIfNotExist(UploadFile.class);
				dbUtils.createTableIfNotExist(DownloadFile.class);
				dbUtils.createTableIfNotExist(FileMapping.class);
				dbUtils.createTableIfNotExist(ThunderInfo.class);
				dbUtils.createTableIfNotExist(Message.class);
				dbUtils.createTableIfNotExist(VideoClickInfo.class);
				dbUtils.createTableIfNotExist(BackedFileInfo.class);
				dbUtils.createTableIfNotExist(KeywordsSearchModel.class);
				dbUtils.createTableIfNotExist(MingingLimitSpeedDBModel.class);
				dbUtils.createTableIfNotExist(TaskFailRecordModel.class);
				dbUtils.createTableIfNotExist(VideoHistoryInfo.class);
			} catch (DbException ex) {
				// A failure is only logged. dbUtils may already hold the new handle with some
				// tables not yet created, and the constructor still returns normally.
				XLog.d("创建数据库表发生异常:" + ex.getMessage());
			}
		}
	}

	public void close() {
	}

	
	/**
	 * 静态关闭数据库
	 */
	public static void closeDB() {
		// Closing the shared handle affects every helper instance. The next helper built with a
		// context finds the database closed and creates a fresh handle.
		if (dbUtils != null && dbUtils.getDatabase() != null
				&& dbUtils.getDatabase().isOpen()) {
			dbUtils.close();
		}
	}
}
