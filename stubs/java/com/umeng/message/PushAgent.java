// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: a plain local
// replacement written from its callers; it reaches no push service: messages are handed to it locally.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registration gives this installation a device token, kept in the app's preferences; aliases are
 * accepted and reported as set. A message delivered to this installation ({@link #deliver}) is handed to
 * the message handler, whose notification is shown; a tap on it (its content intent) reaches the
 * notification click handler.
 */
public class PushAgent {

    private static PushAgent instance;

    private static final String ACTION_CLICK = ".umeng.message.NOTIFICATION_CLICK";

    private final Context context;
    private final SharedPreferences preferences;
    /** Messages shown as notifications, by notification id. */
    private final Map<Integer, UMessage> shown = new LinkedHashMap<Integer, UMessage>();
    private int nextId = 1;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UMessage msg;
                synchronized (PushAgent.this) {
                    msg = shown.remove(intent.getIntExtra("id", 0));
                }
                if (msg != null) {
                    ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("umeng",
                            intent.getIntExtra("id", 0));
                    notificationClickHandler.handleMessage(c, msg);
                }
            }
        }, new IntentFilter(this.context.getPackageName() + ACTION_CLICK), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A push message arriving for this installation: the message handler builds its notification, which is
     * shown with a content intent that hands the message to the click handler when tapped. Returns the
     * notification's id.
     */
    public int deliver(UMessage msg) {
        Notification notification = messageHandler.getNotification(context, msg);
        int id;
        synchronized (this) {
            id = nextId++;
            shown.put(id, msg);
        }
        Intent click = new Intent(context.getPackageName() + ACTION_CLICK).setPackage(context.getPackageName())
                .putExtra("id", id);
        notification.contentIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("umeng", id, notification);
        return id;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public String getRegistrationId() {
        return preferences.getString("device_token", "");
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(true, alias);
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(true, alias);
    }
}
