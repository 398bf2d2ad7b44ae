/*
 * Starts the native module and its worker thread once, and passes user info to native code. The
 * static block loads the "brms" native library the first time this class is used. Calls through
 * BRMSCallNativeMethod trigger that load too, because they invoke nativeCallMethod here.
 */
package com.melrerix.uniform.brms;

import com.melrerix.uniform.utils.BRMULooper;

public class BRMSEntry {

    private static BRMSWorkThread mBRMSWorkThread = null;

    static {
        // If the library cannot be loaded, UnsatisfiedLinkError stops class initialization, and
        // every method here becomes unusable.
        System.loadLibrary("brms");
    }

    public static void init(String appID, String projectUid, String gameVersion) {
        // A non-null worker marks setup as done, so later calls are ignored even when they pass
        // different ids.
        if (mBRMSWorkThread != null)
            return;
        // The two helpers are set up before nativeInit, and the worker thread starts only after
        // nativeInit returns.
        BRMSContext.init();
        BRMULooper.init();
        nativeInit(appID, projectUid, gameVersion);
        mBRMSWorkThread = new BRMSWorkThread();
        mBRMSWorkThread.start();
    }

    public static void setUserInfo(String gameUid, String gameLevel, int zoneId, String serverTag) {
        nativeSetUserInfo(gameUid, gameLevel, zoneId, serverTag);
    }

    public static native Object nativeCallMethod(int action, Object ... params);

    public static native void nativeInit(String appID, String projectUid, String gameVersion);

    public static native void nativeSetUserInfo(String gameUid, String gameLevel, int zoneId, String serverTag);
    
    public static native void nativeStart();

    public static void setGameStatus(long status)
    {
        // Sent to native code as action 2 with the status as text.
        BRMSCallNativeMethod.notifyAppStateChanged(status);
    }
}
