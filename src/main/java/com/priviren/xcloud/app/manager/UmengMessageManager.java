/*
 * Sets up Umeng push, records each incoming push as an app Message, builds its system
 * notification, and routes notification taps to screens in the app. setmPushAgent must run first,
 * because it installs both handlers and creates myHandler. When a push arrives, messageHandler
 * stores a Message through MessageManager and returns a Notification. When a notification is
 * tapped, the click handler posts an android.os.Message to MyHandler if the app is alive;
 * otherwise it relaunches the app with an extra that names the action. MyHandler then opens an
 * activity, a URL page or the update service on the current Activity after a 1.5 s delay.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ActivityManager;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.service.UpdateService;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.Message;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one instance is kept; getInstance creates it on the first call.
 */
public class UmengMessageManager {

	private UmengMessageManager() {

	}

	private static UmengMessageManager instance = null;

	static public UmengMessageManager getInstance() {
		if (instance == null) {
			instance = new UmengMessageManager();
		}
		return instance;
	}

	/**
	 * Stays null until setmPushAgent runs.
	 */
	public PushAgent mPushAgent;
	/**
	 * Stays null until setmPushAgent runs. Until then, every click callback skips the handler and
	 * relaunches the app instead.
	 */
	private MyHandler myHandler = null;

	/**
	 * 设置友盟推送
	 */
	public void setmPushAgent(Context context) {
		// Both handlers are installed before register, so callbacks are ready when registration
		// starts delivering.
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setDebugMode(false);
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		// Handler() binds to the Looper of the calling thread, so setmPushAgent must be called on
		// a thread that has one, such as the main thread.
		myHandler = new MyHandler();
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				// Logs the device token only; a failed registration is ignored.
				Log.d("umeng", deviceToken);
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
			}
		});
	}

	/**
	 * Dispatches on what: 1 opens an activity by name, 2 opens a URL page, 3 starts the update,
	 * and 4 opens an activity after checking the device MAC. The context field is set by the click
	 * handler just before each send. It is used only to relaunch the app when Global reports no
	 * current Activity.
	 */
	private static class MyHandler extends Handler {
		private Context context;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Read again for every message, so the action goes to whichever Activity is in front
			// when the message is handled.
			Activity activity = Global.getInstance().getCurActivity();
			switch (msg.what) {
			case 1:
				if (activity != null) {
					openActivity(activity, msg.obj.toString());
				} else {
					launcherApp(context, "open_activity", msg.obj.toString());
				}
				break;
			case 2:
				if (activity != null) {
					openUrl(activity, msg.obj.toString());
				} else {
					launcherApp(context, "open_url", msg.obj.toString());
				}
				break;
			case 3:
				if (activity != null) {
					updateApp(activity, msg.obj.toString());
				} else {
					launcherApp(context, "update_app", msg.obj.toString());
				}
				break;

			// Unlike cases 1–3, this case has no relaunch fallback: with no current Activity the
			// message does nothing.
			case 4:
				if (activity != null) {
					Bundle bundle = msg.getData();
					String mac = bundle.getString("mac");
					String content = bundle.getString("content");
					openActivity(activity, msg.obj.toString(), mac, content);
				}
				break;
			}
		}
	}

	/**
	 * Runs for each incoming push. It first builds a Message record and hands it to
	 * MessageManager, then builds the Notification to show.
	 */
	UmengMessageHandler messageHandler = new UmengMessageHandler() {
		@Override
		public Notification getNotification(Context context, UMessage msg) {
			if (msg != null) {
				Message pushMsg = new Message();
				Map<String, String> keyValue = msg.extra;
				if (keyValue != null) {
					// The timestamp extra is read as seconds and stored as milliseconds, so "12"
					// becomes 12000. A value that isn't numeric makes Long.parseLong throw.
					if (keyValue.containsKey("timestamp")) {
						String timestamp = keyValue.get("timestamp");
						pushMsg.setCreateTime(Long.parseLong(timestamp) * 1000);
					} else {
						pushMsg.setCreateTime(System.currentTimeMillis());
					}
					// Action type 3 marks an update push. A later branch can overwrite both the
					// link and the type.
					if (keyValue.containsKey("updateApp_url")) {
						pushMsg.setUmeng_action_type(3);
						pushMsg.setLinkUrl(keyValue.get("updateApp_url"));
					}
				} else {
					pushMsg.setCreateTime(System.currentTimeMillis());
				}

				// The branches run in order and the last match wins: the update URL is replaced by
				// msg.activity (type 2), that by msg.url (type 1), and everything by go_app, which
				// sets MainActivity (type 2).
				if (!TextUtils.isEmpty(msg.activity)) {
					pushMsg.setLinkUrl(msg.activity);
					if (keyValue != null) {
						if (keyValue.containsKey("msgtype")) {
							// A msgtype of "2" or "1" replaces the pushed activity name with a
							// fixed screen. The mac extra is read only when msgtype is present.
							if (keyValue.get("msgtype").equals("2")) {
								pushMsg.setLinkUrl("RouterConnectDeviceListActivity");
							}
							if (keyValue.get("msgtype").equals("1")) {
								pushMsg.setLinkUrl("RouterStorageInfoListActivity");
							}
							if (keyValue.containsKey("mac")) {
								// Puts the MAC in the form later compared with the device UUID:
								// "aa:bb:cc" becomes "AA-BB-CC".
								String mac = keyValue.get("mac").replaceAll(":", "-").toUpperCase();
								pushMsg.setUmeng_action_router_mac(mac);
							}
						}
					}

					pushMsg.setUmeng_action_type(2);
				}
				if (!TextUtils.isEmpty(msg.url)) {
					pushMsg.setLinkUrl(msg.url);
					pushMsg.setUmeng_action_type(1);
				}
				if (msg.after_open.equals("go_app")) {
					pushMsg.setLinkUrl("MainActivity");
					pushMsg.setUmeng_action_type(2);
				}
				pushMsg.setMessage(msg.text);
				pushMsg.setMessageType(2);
				pushMsg.setTitle(msg.title);
				pushMsg.setIconUrl(msg.img);
				// If there is no user or device, the exception is swallowed, and userName and uuid
				// stay unset while the message is still delivered.
				try {
					pushMsg.setUserName(Global.getInstance().getUser().getUserId());
					pushMsg.setUuid(Global.getInstance().getCurLoginDevice().getUUID());
				} catch (Exception ex) {

				}
				MessageManager.getInstance().onUMengNotifyChange(pushMsg);
			}
			Notification notification;
			// builder_id 0 gets a locally built auto-cancel notification; every other id uses the
			// library default.
			switch (msg.builder_id) {
			case 0:
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(msg.title)
						.setSmallIcon(R.mipmap.icon_notification)
						.setContentText(msg.text)
						.setTicker(msg.ticker)
						.setAutoCancel(true);
				notification = builder.build();
				break;
			default:
				notification = super.getNotification(context, msg);
				break;
			}
			return notification;
		}
	};

	UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			Map<String, String> keyValue = msg.extra;
			if (keyValue != null) {
				if (keyValue.containsKey("updateApp_url")) {
					// The handler path is used only if the app is alive and setmPushAgent has
					// created myHandler. Otherwise the app is relaunched with an "update_app"
					// extra.
					if (ActivityManager.isAppAlive(context) && myHandler != null) {
						android.os.Message handlerMsg = new android.os.Message();
						handlerMsg.what = 3;
						handlerMsg.obj = keyValue.get("updateApp_url");
						myHandler.setContext(context);
						myHandler.sendMessage(handlerMsg);
					} else {
						launcherApp(context, "update_app", keyValue.get("updateApp_url"));
					}
				}
			}
		}

		@Override
		public void openUrl(Context context, UMessage msg) {
			if (ActivityManager.isAppAlive(context) && myHandler != null) {
				android.os.Message message = new android.os.Message();
				message.what = 2;
				message.obj = msg.url;
				myHandler.setContext(context);
				myHandler.sendMessage(message);
			} else {
				launcherApp(context, "open_url", msg.url);
			}
		}

		@Override
		public void openActivity(Context context, UMessage msg) {
			if (ActivityManager.isAppAlive(context) && myHandler != null) {
				android.os.Message message = new android.os.Message();
				message.what = 1;
				message.obj = msg.activity;
				Map<String, String> keyValue = msg.extra;
				if (keyValue != null) {
					if (keyValue.containsKey("msgtype")) {
						if (keyValue.get("msgtype").equals("2")) {
							message.obj = "RouterConnectDeviceListActivity";
						}
						if (keyValue.get("msgtype").equals("1")) {
							message.obj = "RouterStorageInfoListActivity";
						}
						if (keyValue.containsKey("mac")) {
							String mac = keyValue.get("mac").replaceAll(":", "-").toUpperCase();
							Bundle b = new Bundle();
							b.putString("mac", mac);
							b.putString("content", msg.text);
							message.what = 4;
							message.setData(b);
						}
					}
				}

				// The context is set before sending because MyHandler needs it to relaunch the app
				// when no Activity is current.
				myHandler.setContext(context);
				myHandler.sendMessage(message);
			} else {
				launcherApp(context, "open_activity", msg.activity);
			}
		}

		@Override
		public void launchApp(Context context, UMessage msg) {
			if (ActivityManager.isAppAlive(context) && myHandler != null) {
				android.os.Message message = new android.os.Message();
				message.what = 1;
				message.obj = "MainActivity";
				myHandler.setContext(context);
				myHandler.sendMessage(message);
			} else {
				launcherApp(context, "open_activity", "MainActivity");
			}
		}

	};

	/**
	 * Starts this package's launcher activity with the action name as the extra key and the target
	 * as its value. FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
	 */
	private static void launcherApp(Context context, String ex_key,
			String ex_value) {
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra(ex_key, ex_value);
		context.startActivity(intent);
	}

	/**
	 * Opens VideoFindViewActivity with the full URL and a title taken from the first "title" in
	 * it. For "p?title=A%20B&x=1", str1 is "title=A%20B&x=1". The text after "=" decodes to "A
	 * B&x=1", and the part before "&" gives "A B".
	 */
	public static void openUrl(Activity activity, String url) {
		try {
			if (activity != null) {
				Intent intent = new Intent(activity, VideoFindViewActivity.class);
				String title = "";
				int iTmp = url.indexOf("title");
				if (iTmp != -1) {
					String str1 = url.substring(iTmp);
					if (str1.contains("=")) {
						title = str1.substring(str1.indexOf("=") + 1);
						try {
							title = URLDecoder.decode(title, "UTF-8");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (title.contains("&")) {
						title = title.split("&")[0];
					}
				}
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				delayIntent(activity, intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openActivity(Activity activity, String activityName) {
		if (activity != null) {
			try {
				Intent intent = new Intent();
				String packageName = activity.getPackageName();
				// The name is appended to a fixed package prefix, so "MainActivity" becomes
				// "com.priviren.xcloud.app.widget.activity.MainActivity".
				intent.setClassName(packageName, "com.priviren.xcloud.app.widget.activity." + activityName);
				delayIntent(activity, intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void openActivity(Activity activity, String activityName,
			final String mac, final String content) {
		if (activity != null) {
			try {
				Intent intent = new Intent();
				String packageName = activity.getPackageName();
				intent.setClassName(packageName, "com.priviren.xcloud.app.widget.activity." + activityName);
				delayIntent(activity, intent, mac, content);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Each call creates a new Timer that fires once after 1500 ms and calls startActivity from the
	 * timer thread.
	 */
	private static void delayIntent(final Activity activity, final Intent intent) {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				activity.startActivity(intent);
			}
		};
		timer.schedule(timerTask, 1500);
	}

	/**
	 * After 1500 ms it decides what to do. With no user, it shows the push text in a dialog. With
	 * no device, it shows a toast. If the device UUID equals mac, it starts the activity;
	 * otherwise it shows the text in a dialog.
	 */
	private static void delayIntent(final Activity activity, final Intent intent,
			final String mac, final String content) {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				boolean isShow = false;
				if (Global.getInstance().getUser() == null) {
					isShow = true;
				} else {
					if (Global.getInstance().getCurLoginDevice() == null) {
						XToast.showToast(R.string.download_no_device, Toast.LENGTH_SHORT);
					} else {
						if (Global.getInstance().getCurLoginDevice().getUUID().equals(mac)) {
							activity.startActivity(intent);
						} else {
							isShow = true;
						}
					}
				}

				if (isShow) {
					showMessage(activity, content);
				}
			}
		};
		timer.schedule(timerTask, 1500);
	}

	/**
	 * Wraps the work in runOnUiThread because the delayed callers run on a Timer thread, and the
	 * dialog must be built on the UI thread.
	 */
	public static void showMessage(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(activity);
				mBuilder.setMessage(msg);
				mBuilder.setPositiveButton(R.string.global_i_known_txt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				XAlertDialog dialog = mBuilder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});

	}

	/**
	 * Passes the update URL to UpdateService under the "strUpdateUrl" extra and does nothing when
	 * activity is null.
	 */
	public static void updateApp(Activity activity, String strUpdateUrl) {
		if (activity != null) {
			try {
				Intent updateIntent = new Intent(activity, UpdateService.class);
				updateIntent.putExtra("strUpdateUrl", strUpdateUrl);
				activity.startService(updateIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
