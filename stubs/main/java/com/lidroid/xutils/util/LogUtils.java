// Stand-in for xUtils 2's logger (not served by any registry): only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Debug logging tagged with the simple name of the calling class. */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        Log.d(callerTag(), String.valueOf(content));
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "LogUtils";
        }
        // trace[0] is callerTag, trace[1] is d, trace[2] is the app code that logged.
        String name = trace[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
