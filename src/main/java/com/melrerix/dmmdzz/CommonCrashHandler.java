package com.melrerix.dmmdzz;

import android.content.Context;

/**
 * Writes an uncaught crash into the game log, then hands it to the handler that was there before.
 */
public class CommonCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CommonCrashHandler mInstance = new CommonCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CommonCrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        OutputLogTool.getInstance().getErrorLog(OutputLogTool.getInstance().getGameLogPath(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
