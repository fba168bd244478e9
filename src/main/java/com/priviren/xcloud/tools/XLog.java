/*
 * Sends messages to logcat through one gate. The gate checks a global on/off switch and an
 * optional filter that lets only the UBUSAPI tag through. If file output is on and Init has run,
 * the message is also appended as a timestamped line to a per-day file on external storage. The
 * three flags are static and shared by every caller. Init must run before any file output, because
 * logFile stays null until then and writing is skipped.
 */
package com.priviren.xcloud.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：开关控制是否输出，可同时写入SD卡上的日志文件，也可只输出ubus通信日志（标签UBUSAPI）
 */
public class XLog {

    private static final String DEFAULT_TAG = "XLog";
    private static final String UBUS_TAG = "UBUSAPI";

    /**
     * Defaults: logcat output on, file output off, no tag filter.
     */
    private static boolean mylogSwitch = true;
    private static boolean mylogWriteToFile = false;
    private static boolean onlyOutputUbus = false;
    private static File logFile;

    /** 确定当天的日志文件：SD卡/xcloud/log/yyyy-MM-dd.log */
    public static void Init() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        logFile = new File(Environment.getExternalStorageDirectory(), "xcloud/log/" + day + ".log");
    }

    public static void setMylogSwitch(boolean on) {
        mylogSwitch = on;
    }

    public static void setMylogWriteToFile(boolean on) {
        mylogWriteToFile = on;
    }

    public static void setOnlyOutputUbus(boolean on) {
        onlyOutputUbus = on;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    private static void log(int priority, String tag, String msg) {
        // With onlyOutputUbus set, every other tag is dropped, including the XLog tag that e(msg)
        // always uses.
        if (!mylogSwitch || (onlyOutputUbus && !UBUS_TAG.equals(tag))) {
            return;
        }
        // String.valueOf turns a null message into "null" before it reaches logcat.
        Log.println(priority, tag, String.valueOf(msg));
        if (mylogWriteToFile && logFile != null) {
            writeToFile(tag, msg);
        }
    }

    /**
     * Synchronized, so appends from different threads write whole lines one after another. The
     * file is chosen at Init, so lines written after midnight still go to that day's file, stamped
     * only with the time of day.
     */
    private static synchronized void writeToFile(String tag, String msg) {
        File dir = logFile.getParentFile();
        // If the directory is missing and cannot be created, the line is dropped without a
        // warning.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            // true opens the file in append mode, so each call adds a line instead of replacing
            // the file.
            writer = new FileWriter(logFile, true);
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(DEFAULT_TAG, "写日志文件失败", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
