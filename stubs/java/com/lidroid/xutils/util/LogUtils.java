// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logging through android.util.Log, tagged with the calling class's simple name.
 */
public final class LogUtils {

    /** When not empty, put in front of every tag as "prefix:CallerClass". */
    public static String customTagPrefix = "";

    private LogUtils() {
    }

    public static void i(String content) {
        Log.i(tag(), content);
    }

    private static String tag() {
        String caller = "LogUtils";
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is tag(), [1] the LogUtils method, [2] its caller.
        if (stack.length > 2) {
            String cls = stack[2].getClassName();
            caller = cls.substring(cls.lastIndexOf('.') + 1);
        }
        boolean noPrefix = customTagPrefix == null || customTagPrefix.isEmpty();
        return noPrefix ? caller : customTagPrefix + ":" + caller;
    }
}
