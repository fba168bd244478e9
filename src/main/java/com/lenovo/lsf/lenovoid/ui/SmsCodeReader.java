/*
 * The constructor records the start time and registers a ContentObserver on the SMS tree,
 * descendants included, and any change there runs readNewest on the main looper. readNewest
 * queries the inbox for messages dated after since, newest first, reads only the first row, and
 * passes on the first standalone six-digit run that differs from the last one reported. reset
 * moves since to now and forgets lastCode. release has to be called to unregister the observer; it
 * does nothing if registration failed or release already ran.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox (needs READ_SMS) and hands the 6-digit code of the newest message that
 * arrived after the reader started, or after the last reset, to its listener.
 */
public class SmsCodeReader {

    /** 收到验证码时回调（界面线程） */
    public interface OnCodeListener {
        void onCode(String code);
    }

    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    /**
     * The lookbehind and lookahead reject digits next to the run: in "code 123456." the match is
     * 123456, but "1234567" gives no match.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

    private final Activity activity;
    private final OnCodeListener listener;
    private final ContentObserver observer;
    /**
     * Milliseconds since the epoch, compared with the SMS date column, so only messages newer than
     * this instant are read.
     */
    private long since;
    /**
     * Keeps successive change notifications from reporting the same code twice.
     */
    private String lastCode;
    private boolean registered;

    public SmsCodeReader(Activity activity, OnCodeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.since = System.currentTimeMillis();
        // The Handler uses the main looper, so onChange and thus listener.onCode run on the UI
        // thread, whatever thread the provider notifies from.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readNewest();
            }
        };
        // Registering can throw SecurityException; registered then stays false and the reader
        // never reports anything, without failing the screen.
        try {
            activity.getContentResolver().registerContentObserver(SMS_URI, true, observer);
            registered = true;
        } catch (SecurityException e) {
            registered = false;
        }
    }

    /** 之后只认新到的短信（重新发送验证码时调用） */
    public void reset() {
        since = System.currentTimeMillis();
        lastCode = null;
    }

    public void release() {
        if (registered) {
            activity.getContentResolver().unregisterContentObserver(observer);
            registered = false;
        }
    }

    private void readNewest() {
        // The permission is checked on every change as well, because it may be missing or revoked,
        // and the query would otherwise fail.
        if (activity.isFinishing()
                || activity.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cursor = null;
        try {
            // The two columns are read in this order, so index 0 below is the body.
            cursor = activity.getContentResolver().query(INBOX_URI, new String[] { "body", "date" },
                    "date > ?", new String[] { String.valueOf(since) }, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String body = cursor.getString(0);
            Matcher m = CODE.matcher(body == null ? "" : body);
            // Only the first match in the newest message is used: a message without a six-digit
            // run reports nothing, and older messages are never examined.
            if (m.find() && !m.group(1).equals(lastCode)) {
                lastCode = m.group(1);
                listener.onCode(lastCode);
            }
        } catch (RuntimeException e) {
            // 读不到短信时让用户自己输入
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
