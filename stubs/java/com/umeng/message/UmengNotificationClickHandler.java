// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: a plain local
// replacement written from its callers; it reaches no push service.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** What a tap on a push notification does, by the message's after_open. */
public class UmengNotificationClickHandler {

    /** A tap on the notification of msg: go_app, go_url, go_activity or go_custom. */
    public void handleMessage(Context context, UMessage msg) {
        if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /**
     * Empty in this stub, unlike the Umeng SDK, which starts the app's launch activity.
     */
    public void launchApp(Context context, UMessage msg) {
    }

    /**
     * Empty here; the SDK opens msg.url.
     */
    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
