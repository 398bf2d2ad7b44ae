package com.melrerix.uniform.brms;

import android.content.Context;

import com.melrerix.uniform.utils.BRMULogger;

/**
 * Holds the application context, taken from the running ActivityThread so that callers need not
 * hand one in.
 */
public class BRMSContext {
    private static Context sContext;

    public static void init() {
        try {
            sContext = (Context) BRMSReflectUtils.getMethod("android.app.ActivityThread",
                    "currentApplication", new Class[0], new Object[0]);
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
