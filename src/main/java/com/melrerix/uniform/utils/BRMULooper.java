/*
 * Runs work on the main thread through a shared Handler, or on a fresh thread. init must be called
 * before any post, because mainHandler stays null until then.
 */
package com.melrerix.uniform.utils;

import android.os.Handler;
import android.os.Looper;

public class BRMULooper {

    private static Handler mainHandler;

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            // On the main thread the runnable runs synchronously, before this method returns.
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnUiThread(Runnable r, long delay) {
        // Always posts, even when called from the main thread.
        mainHandler.postDelayed(r, delay);
    }

    public static void runOnNewThread(Runnable r) {
        // Each call starts a new thread; nothing is pooled.
        Thread t = new Thread(r);
        t.start();
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
