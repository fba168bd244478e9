/*
 * Downloads an update package in the background and keeps one status notification current through
 * the whole download. onStartCommand reads the URL extra, prepares an empty target file under the
 * cache directory, posts a "downloading" notification and queues updateRunnable on the
 * ThreadManager pool. The runnable calls downloadUpdateFile, which reposts the notification with
 * progress through sendNotify, and then sends DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler.
 * The handler replaces the notification with either an install prompt or a failure message. Every
 * notification uses UPDATE_FLAG_ID, so each one replaces the one before it.
 */
package com.priviren.xcloud.app.widget.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UMengManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class UpdateService extends Service {

	/**
	 * This is the shared notification id. Progress, success and failure notices all post under it,
	 * so they overwrite each other instead of stacking.
	 */
	private int UPDATE_FLAG_ID = 0;

	private String strUpdateUrl;

	private File updateDir = null;
	private File updateFile = null;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	/**
	 * These hold the bytes written so far and the length the server reported for the current
	 * download. Both are reset in onStartCommand and again at the start of downloadUpdateFile.
	 */
	long completeSize = 0;
	int fileSize = 0;

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, which carries no URL, so no download is
		// started in that case.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		completeSize = 0;
		fileSize = 0;
		strUpdateUrl = intent.getStringExtra("strUpdateUrl");

		updateDir = new File(getCacheDir()
				.getPath() + "/lecooUpdate");
		if (!updateDir.exists()) {
			updateDir.mkdir();
		}
		// Passing false makes the execute permission apply to every user, not only the owner. The
		// handler does the same for read access on the finished file.
		updateDir.setExecutable(true, false);
		updateFile = new File(
				updateDir.toString() + "/lecoo_update.apk");

		// A file left over from an earlier run is deleted, so each download writes into a fresh
		// file.
		if(updateFile.exists()) {
			updateFile.delete();
		}

		updateNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();

		updateIntent = new Intent();
		// The progress and failure notifications reuse this pending intent. Only the success case
		// in the handler swaps in an install intent.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);

		updateNotification = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.icon_notification)
				.setContentTitle(
						getResources().getString(R.string.update_downloading_and_update))
				.setTicker(getResources().getString(R.string.update_downloading_and_update))
				.setContentIntent(updatePendingIntent).getNotification();

		updateNotificationManager.notify(UPDATE_FLAG_ID, updateNotification);
		// The download runs off the calling thread, and its result comes back only as a message to
		// updateHandler.
		ThreadManager.getInstance().excuteTask(new updateRunnable());

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The message is obtained once, when the runnable is built, and exactly one send happens per
	 * run. It is COMPLETE when downloadUpdateFile returns a positive size, and FAIL on zero, a
	 * negative size or any exception.
	 */
	class updateRunnable implements Runnable {
		Message message = updateHandler.obtainMessage();

		public void run() {
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				long downLoadFileSize = downloadUpdateFile(strUpdateUrl,
						updateFile);
				// A value of zero or less means the server reported no usable content length, so
				// the run counts as failed.
				if (downLoadFileSize > 0) {

					message.what = DOWNLOAD_COMPLETE;
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);

			}
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it. Here
	 * that is the thread constructing the service, so the result notifications are built on that
	 * thread and not on the download thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// The APK is made readable by all users before its file Uri is handed to the
				// install intent.
				updateFile.setReadable(true, false);
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// Tapping the success notification now fires an ACTION_VIEW intent that opens the
				// downloaded file as a package archive.
				updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, installIntent, 0);

				updateNotification = new Notification.Builder(
						UpdateService.this)
						.setSmallIcon(R.mipmap.icon_notification)
						.setContentTitle(
								getResources().getString(
										R.string.update_download_success_and_install))
						.setTicker(getResources().getString(
								R.string.update_download_success_and_install))
						.setContentIntent(updatePendingIntent).getNotification();

				updateNotificationManager.notify(UPDATE_FLAG_ID,
						updateNotification);

				break;

			case DOWNLOAD_FAIL:
				// The failure notice keeps the pending intent created in onStartCommand.
				updateNotification = new Notification.Builder(
						UpdateService.this)
						.setSmallIcon(R.mipmap.icon_notification)
						.setContentTitle(
								getResources().getString(
										R.string.update_download_failed_try_again))
						.setTicker(getResources().getString(
								R.string.update_download_failed_try_again))
						.setContentIntent(updatePendingIntent).getNotification();

				updateNotificationManager.notify(UPDATE_FLAG_ID,
						updateNotification);
				// 升级失败，上报友盟
				UMengManager.setUMengSatisticsOtherEvent(Global.getInstance().getApplicationContext(), 80, 90);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 下载升级包，并返回下载文件的大小
	 * 
	 * @param downloadUrl
	 *            下载的连接
	 * @param saveFile
	 *            升级包保存的文件
	 * @return 升级包的大小
	 * @throws Exception
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int nRead = 0;
		URL url;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		fileSize = 0;
		completeSize = 0;
		try {
			byte[] bytes = new byte[1024 * 100];
			url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (completeSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ completeSize + "-");
			}
			httpConnection.setConnectTimeout(20 * 1000);
			httpConnection.setReadTimeout(30 * 1000);
			// getContentLength gives -1 when the length header is missing. Returning early at this
			// point leaves the file empty, and the runnable then reports a failure.
			fileSize = httpConnection.getContentLength();
			if (fileSize <= 0) {
				return fileSize;
			}

			// A 404 becomes an exception, which the runnable's catch turns into DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile);
			int i = 0;
			// 更新进度
			int tempPrecent = 0;
			// Each read fills up to 100 KB. A progress notice goes out on reads 0, 100, 200 and so
			// on, and only while completeSize is below fileSize. For example, 2,500,000 of
			// 10,000,000 bytes gives 25%.
			while ((nRead = is.read(bytes)) > 0) {
				fos.write(bytes, 0, nRead);
				completeSize = nRead + completeSize;
				if (completeSize < fileSize) {
					tempPrecent = (int) (completeSize * 100L / fileSize);
					// 每读取100次才发送一次进度通知
					if (!(i % 100 == 0 && tempPrecent <= 100)) {
						i++;
						continue;
					}
					Log.d("UpdateProgress", "completeSize:" + completeSize
							+ ";" + tempPrecent);

					sendNotify(tempPrecent);
					// Each progress notice is followed by a 50 ms pause on the download thread.
					SystemClock.sleep(50);
					i++;
				}
			}
			// Once the stream ends, the bar is set to 100% however many bytes arrived.
			sendNotify(100);

			completeSize = fileSize;
		} finally {
			// The finally block runs on both the early return and on exceptions. It disconnects
			// first, then closes the input stream, then flushes and closes the file. An exception
			// thrown while closing reaches the runnable's catch.
			if (httpConnection != null) {
				// 释放http连接
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
		// The value returned is the server-reported length, which the runnable only compares
		// against zero.
		return fileSize;
	}

	/**
	 * 发送通知到通知栏
	 */
	private void sendNotify(int percent) {
		// Each call builds a new notification with a custom layout: a percent label and a
		// determinate bar with a maximum of 100. It is reposted under the shared id, so it
		// replaces the previous notice.
		updateNotification = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.icon_notification).setContentTitle("")
				.setContentIntent(updatePendingIntent).getNotification();

		updateNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		updateNotification.contentView.setTextViewText(
				R.id.notificationTitle, percent + "%");
		updateNotification.contentView.setProgressBar(
				R.id.notificationProgress, 100, percent, false);
		updateNotificationManager.notify(UPDATE_FLAG_ID, updateNotification);
	}
}
