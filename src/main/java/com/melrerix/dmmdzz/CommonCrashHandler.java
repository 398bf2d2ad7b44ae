package com.melrerix.dmmdzz;

import android.content.Context;

/**
 * Writes an uncaught crash into the game log, then hands it to the handler that was there before.
 */
public class CommonCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CommonCrashHandler mInstance = new CommonCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mInstalled;

    public static CommonCrashHandler getInstance() {
        return mInstance;
    }

    /**
     * Installs the handler once per process. A later init (another Application in the same
     * process, as under test) keeps the first chain: taking the current default again could put
     * this handler behind one that already hands crashes back to it.
     */
    public void init(Context context) {
        if (!mInstalled) {
            mInstalled = true;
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
