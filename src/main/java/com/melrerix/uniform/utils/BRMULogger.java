/*
 * Android logging under tag "Unity", prefixing each message with a class and line taken from the
 * current stack. Debug output appears only after LoggerInit(true), while error output always
 * appears.
 */
package com.melrerix.uniform.utils;

import android.util.Log;

/**
 * @brief 日志打印
 */
public class BRMULogger {
    static boolean sForceEnable = false;
    static String sDefaultTag = "Unity";

    public static void LoggerInit(boolean forceEnable) {
        sForceEnable = forceEnable;
    }

    public static String getCallerClassName() {
        try {
            StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
            // A fixed stack depth is read, so putting a wrapper method between the caller and
            // LoggerPrint or LoggerAssert changes which frame is reported. A shorter stack gives
            // an empty prefix.
            if (stElements.length >= 5) {
                return stElements[4].getClassName() + ":" + stElements[4].getLineNumber();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Logs at error level whatever the value of sForceEnable.
     */
    public static void LoggerAssert(String msg){
        final String callerClassName = getCallerClassName();
        Log.e(sDefaultTag, "[" + callerClassName + "]" + msg);
    }
    public static void LoggerPrint(String msg) {
        if (sForceEnable) {
            final String callerClassName = getCallerClassName();
            Log.d(sDefaultTag, "[" + callerClassName + "]" + msg);
        }
    }
}
