/*
 * Checks a remote update service for a newer app build, offers it in a dialog, then downloads the
 * package and launches the installer; it can also ask the router whether a firmware upgrade is
 * pending. CheckNewVersionFunc runs on its own thread and reports through CheckNewVersionCallback.
 * On confirmation, a forced update downloads in this process through DownloadUpdateApkAndInstall
 * and downLoadFile, while an optional one hands the URL to UpdateService.
 * CheckRouterNewVersionFunc is separate from this flow and runs on the ThreadManager pool.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnRouterUpdaterListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.service.UpdateService;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusGetVersionResponse;
import com.priviren.xcloud.tools.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateUtil
{
	/**
	 * Set by CheckNewVersionFunc. It is weak so a slow network reply doesn't keep a finished
	 * activity alive; the dialog is skipped if the activity is gone.
	 */
	private WeakReference<Activity> mContext;
	/**
	 * Each call replaces the previous thread reference, so these always point to the latest check
	 * and download threads.
	 */
	public Thread thCheckNewVersion;
	public Thread thDownloadApk;
	
	private static final String PLATFORM = "Lecoo_jjb_Android";
	
	/**
	 * Runs downLoadFile on a new thread, then posts to the UI thread to open the package installer
	 * on the result. context must be an Activity because of the cast. With a null context the file
	 * is downloaded but never opened.
	 */
	private void DownloadUpdateApkAndInstall(final Context context,final String url)
	{
		thDownloadApk = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Blocks until the whole body is written. The file is returned even when the
				// download failed.
				final File file = downLoadFile(url);
				if(context!=null){
					((Activity)context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent2 = new Intent();
							// NEW_TASK starts the installer as its own task.
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.setAction(Intent.ACTION_VIEW);
							intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(intent2);
						}
					});
				}
			}
		});
		thDownloadApk.start();
	}

	/**
	 * context must be an Activity, since it is cast and kept weakly. The callback gets (false,
	 * false) for a non-zero error code, a lost activity or an empty URL. It gets (true, forced)
	 * when an update exists. A non-200 reply or any exception ends the thread with no callback at
	 * all.
	 */
	public void CheckNewVersionFunc(Context context,boolean abShowDialog,final CheckNewVersionCallback checkCallback)
	{
		mContext = new WeakReference<Activity>((Activity)context);
		thCheckNewVersion = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				{
					//获取本地版本
					String strLocalVersion = VersionUtil.getVersionName(context);
					//获取mac
					String mMac = Global.getInstance().getLanMac();
					if(TextUtils.isEmpty(mMac)){
						// A missing MAC is sent as 0 so the request path keeps all of its
						// segments.
						mMac = "0";
					}
					HttpClient httpRequest = new DefaultHttpClient(); 

					// force is always sent as false here. The server's own forced field below
					// decides whether the update is mandatory.
					String getRequestPath = String.format("http://online-api.updates.example/products/data/getProducts/products/%s/version/%s/mac/%s/language/sc/force/%b",
							PLATFORM, strLocalVersion,mMac,false);

					HttpGet getHttp = new HttpGet(getRequestPath); 
					HttpResponse response;
					try
					{
						response = httpRequest.execute(getHttp);
						if(response.getStatusLine().getStatusCode() == 200)
						{
							String strResult = EntityUtils.toString(response.getEntity(),  "utf-8");
							JSONObject retJson = new JSONObject(strResult);

							String strErrorCode = retJson.getString("errorcode");
							// Only the string 0 counts as success. A missing key makes getString
							// throw, which ends in the catch below without a callback.
							if(!strErrorCode.equals("0"))
							{
								//发生错误
								if(checkCallback!=null){
									checkCallback.call(false, false);
								}
								return;
							}

							JSONObject jsonData = retJson.getJSONObject("data");

							boolean bForceUpdate = jsonData.getBoolean("forced");
							final String strURL = jsonData.getString("url");
							final String strChangeLogTmp = jsonData.getString("changelog");
							// Turns the literal two-character sequences backslash-r and
							// backslash-n into real CRLF breaks. For example, the text a\nb with a
							// literal backslash becomes a, CRLF, b.
							final String strChangeLog = strChangeLogTmp.replaceAll("\\\\r|\\\\n", "\r\n");

							final Activity aActivityContext = mContext.get();
							// The activity may have been destroyed while the request ran, and
							// without it no dialog can be built.
							if(aActivityContext == null)
							{
								//获取Context失败
								if(checkCallback!=null){
									checkCallback.call(false, false);
								}
								return;
							}
							
							final LayoutInflater inflater = LayoutInflater.from(aActivityContext);

							if(TextUtils.isEmpty(strURL))
							{
								//无更新
								if(checkCallback!=null){
									checkCallback.call(false, false);
								}
								return;
							}
							// When abShowDialog is false, no dialog is shown but the callback
							// below still reports the update, so callers can check silently.
							if(abShowDialog)
							{								
								aActivityContext.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										LinearLayout LLHasRouterDialogView = (LinearLayout)inflater.inflate(R.layout.update_content_view_ask,null);
										TextView AskUpdate = (TextView)LLHasRouterDialogView.findViewById(R.id.tv_update_text);
										AskUpdate.setText(strChangeLog);

										XAlertDialog.Builder AskUpdateDlg = new XAlertDialog.Builder(aActivityContext);
										AskUpdateDlg.setTitle("更新APP");
										AskUpdateDlg.setContentView(LLHasRouterDialogView);

										// A forced update gets only a confirm button and cannot be
										// closed with back. It installs in this process instead of
										// going through UpdateService.
										if(bForceUpdate)
										{
											AskUpdateDlg.SetDialogCanBack(false);
											AskUpdateDlg.setPositiveButton(R.string.global_confirm,
													new DialogInterface.OnClickListener()
											{ 
												@Override
												public void onClick(DialogInterface dialog,final int whichButton)
												{
													DownloadUpdateApkAndInstall(aActivityContext, strURL);
													dialog.dismiss();
												}
											}); 
										}
										else
										{
											AskUpdateDlg.setPositiveButton(R.string.global_confirm,
													new DialogInterface.OnClickListener() 
											{ 
												@Override
												public void onClick(DialogInterface dialog,final int whichButton)
												{
													Intent UpdateIntent = new Intent(aActivityContext,UpdateService.class);
													UpdateIntent.putExtra("strUpdateUrl", strURL);
													aActivityContext.startService(UpdateIntent);
													dialog.dismiss();
												}
											}); 
											AskUpdateDlg.setNegativeButton(R.string.global_cancel,
													new DialogInterface.OnClickListener()
											{ 
												@Override
												public void onClick(DialogInterface dialog,int whichButton)
												{
													// Declining passes control to the registered
													// listener, if there is one.
													if(Global.getInstance().getSettingForcastRouterUpgradeListener() != null){
														Global.getInstance().getSettingForcastRouterUpgradeListener().isNeedUPgrade();
													}
													dialog.dismiss();
												}
											});
										}

										AskUpdateDlg.create().show();
									}
								});
							}
							// Runs right after the dialog is posted, so it may fire before the
							// user answers.
							if(checkCallback!=null){
								checkCallback.call(true, bForceUpdate);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();									}
				}
			}
		});
		thCheckNewVersion.start();
	}

	/**
	 * Always writes to one fixed path in the cache directory, overwriting any earlier download. It
	 * returns that File whether or not the download worked; errors are only printed.
	 */
	protected File downLoadFile(String httpUrl)
	{

		File file = new File(Global.getInstance().getApplicationContext().getCacheDir().getPath() + "/lecooUpdate");
		if(!file.exists()){
			file.mkdir();
		}
		// The folder is made executable for everyone, and later the file readable for everyone, so
		// that an installer running as another process can reach a file in this app's cache.
		file.setExecutable(true, false);
		file = new File(Global.getInstance().getApplicationContext().getCacheDir().getPath() + "/lecooUpdate/lecoo_update.apk");
		try
		{
			URL url = new URL(httpUrl);
			try
			{
				// http的连接类
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

				// 得到输入流
				InputStream inputStream = httpURLConnection.getInputStream();

				FileOutputStream fileOutputStream = new FileOutputStream(file);

				// 字节数组缓冲
				byte[] getData = new byte[512];
				httpURLConnection.connect();
				if (httpURLConnection.getResponseCode() == 200)
				{
				}

				// Copies in 512-byte chunks until read returns -1 at the end of the stream.
				while (inputStream!=null)
				{
					int bLen = inputStream.read(getData);
					if (bLen == -1)
					{
						break;
					}
					fileOutputStream.write(getData,0,bLen);
				}

				httpURLConnection.disconnect();

				fileOutputStream.close();
				file.setReadable(true, false);
				inputStream.close();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return file;
	}


		/**
		 * 检查路由器新版本
		 */
		public void CheckRouterNewVersionFunc(final OnRouterUpdaterListener onRouterUpdaterListener)
		{
			// Does nothing when no device is logged in or the version call fails. Otherwise the
			// listener, if set, always gets a verdict together with the raw auto-upgrade response,
			// which may be null.
			ThreadManager.getInstance().excuteTask(new Runnable()
			{
				@Override
				public void run()
				{
					if(Global.getInstance().getCurLoginDevice() != null){
						RouterUbusGetVersionResponse routerUbusGetVersionResponse = UBusAPI.getRouterVersion(Global.getInstance().getCurLoginDevice().getIp());
						if(routerUbusGetVersionResponse.isSuccess()){
							RouterUbusAutoUpGradeResponse routerUbusAutoUpGradeResponse = UBusAPI.getRouterAutoUpGradeInfo(ConnectionConstant.SESSIONID,Global.getInstance().getCurLoginDevice().getIp());
							boolean isRouterNeedUpdate = false;
							if(routerUbusAutoUpGradeResponse != null){
								if(routerUbusAutoUpGradeResponse.isSuccess()){
									// The verdict is true only when the response succeeded and
									// both status and upgrade are 0.
									if(routerUbusAutoUpGradeResponse.getStatus() == 0){
										if(routerUbusAutoUpGradeResponse.getUpgrade() == 0){
											isRouterNeedUpdate = true;
										}
									}
								}
							}
							if(onRouterUpdaterListener != null){
								onRouterUpdaterListener.needUpdate(isRouterNeedUpdate,routerUbusAutoUpGradeResponse);
							}
						}
					}
				}
			});
		}

}
