/*
 * Holds heartbeat limits, numeric notification tags and string keys read from notification or push
 * data.
 */
package com.priviren.xcloud.app.constant;

public class NotificationConstant
{
    public static final int HEART_INTERVAL                          = 20000;

    public static final int HEART_ALLOW_FAILED_MAX_TIMES            = 3;

    /**
     * The four tag values 2, 3, 4 and 9 differ from one another, so each can identify its own
     * notification without overwriting another's.
     */
    public static final int NOTIFICATION_TAG_AUTO_LOGIN             = 2;

    public static final int NOTIFICATION_TAG_UPDATE_APP             = 3;

    public static final int NOTIFICATION_TAG_BACK_SYNC              = 4;

    public static final int NOTIFICATION_TAG_START_NET_TRANSMISSION_SERVICE = 9;

    public static final String OPEN_URL_KEY                         = "open_url";
    public static final String OPEN_ACTIVITY_KEY                    = "open_activity";
    public static final String OPEN_UPDATE_APP_KEY                  = "update_app";
    // umeng推送用来处理的key
    public final static String SETED_UMENG_ALIAS_KEY                = "umeng_alias_key";
}
