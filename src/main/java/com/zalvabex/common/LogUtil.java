/*
 * Logging facade whose debug, info, warning and error methods have empty bodies, so their messages
 * go nowhere. Only getStackTrace does work, returning Android's formatted stack trace text.
 */
package com.zalvabex.common;

import android.util.Log;

public class LogUtil {


    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg, Throwable throwable) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg, Throwable throwable) {
    }
    

    public static void logError(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) { 
    }
}
