/*
 * Takes a one-shot battery temperature reading, using static state shared by every method.
 * createInstance stores the context and registers a battery-changed receiver, and
 * startBatteryListening stores a callback under that action and registers if needed. When the
 * broadcast arrives and a callback is present, the temperature is saved and stopBatteryListening
 * removes the callback. With the map then empty, it unregisters the receiver. onPause unregisters
 * and onResume re-registers only while callbacks remain, so the activity lifecycle must forward
 * both calls.
 */
package com.melrerix.dmmdzz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

public final class AndroidBroadcastReceiver {
    private static AndroidBroadcastReceiver instance;
    private static Context context;
    /**
     * Keys are broadcast action strings. Whether a key is present, not the callback stored under
     * it, decides whether the receiver acts and whether it stays registered.
     */
    private static final Map<String, UnityCallback> callbacks;
    private static BroadcastReceiver mBroadcastReceiver;
    /**
     * Degrees Celsius from the last reading; stays 0 until a battery broadcast has been handled.
     */
    public static float temperature = 0;//温度

    private static HashMap<Integer, String> BatteryStatusTable = new HashMap<Integer, String>() {
    };
    private static HashMap<Integer, String> BatteryHealthTable = new HashMap<Integer, String>() {


    };

    private AndroidBroadcastReceiver(Context context) {
        AndroidBroadcastReceiver.context = context;

        createBroadcastReceiver();
    }

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * Only the first call constructs and registers. Later calls return the same instance and
     * ignore their context argument.
     */
    public static AndroidBroadcastReceiver createInstance(Context context) {
        if (AndroidBroadcastReceiver.instance == null) {
            AndroidBroadcastReceiver.instance = new AndroidBroadcastReceiver(context);
        }

        return AndroidBroadcastReceiver.instance;
    }

    /**
     * Does nothing before createInstance. A repeated filter replaces the earlier callback in the
     * map.
     */
    public static void setListener(final String filter) {
        if (!isCreated()) return;

        UnityCallback callback = new UnityCallback("123", "321");

        callbacks.put(filter, callback);
    }


    public static void removeListener(final String filter) {
        if (!isCreated()) return;

        if (callbacks.containsKey(filter)) {
            callbacks.remove(filter);
        }
    }


    /**
     * Unregisters, forgets all callbacks and drops the context and instance, so isCreated turns
     * false and a new createInstance starts over.
     */
    private static void dispose() {
        releaseBroadcastReceiver();

        callbacks.clear();

        AndroidBroadcastReceiver.context = null;
        AndroidBroadcastReceiver.instance = null;
    }

    public static void release() {
        if (!isCreated()) return;

        dispose();
    }

    public static void onResume() {
        if (!isCreated()) return;

        checkAndCreateBroadcastReceiver();
    }

    public static void onPause() {
        if (!isCreated()) return;

        releaseBroadcastReceiver();
    }


    /**
     * Codes absent from the table yield a fallback such as "UNKNOWN, status = 5" rather than null.
     */
    public static final String getBatteryStatusMessage(int status) {
        if (BatteryStatusTable.containsKey(status)) {
            return BatteryStatusTable.get(status);
        }

        return "UNKNOWN, status = " + status;
    }

    public static final String getBatteryHealthMessage(int health) {
        if (BatteryHealthTable.containsKey(health)) {
            return BatteryHealthTable.get(health);
        }

        return "UNKNOWN, status = " + health;
    }

    /**
     * The null check prevents a second registration while one is live. Any registration failure
     * leaves the field null, so a later call retries.
     */
    private static final void createBroadcastReceiver() {
        if (mBroadcastReceiver != null) return;

        try {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Utils.isNullOrEmpty(action)) return;

                    switch (action) {
                        case Intent.ACTION_BATTERY_CHANGED: {
                            if (callbacks.containsKey(Intent.ACTION_BATTERY_CHANGED)) {
                                try {
                                    // The extra is in tenths of a degree, so 325 becomes 32.5.
                                    // Listening stops right after this first value.
                                    temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
                                    stopBatteryListening();
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }

                }
            };

            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_BATTERY_CHANGED);

            // Battery-changed is a sticky broadcast, so registering delivers the current battery
            // state at once.
            context.registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            mBroadcastReceiver = null;
        }
    }

    private static final void releaseBroadcastReceiver() {
        if (mBroadcastReceiver == null) return;

        // Unregister errors are ignored and the field is cleared either way, so
        // createBroadcastReceiver can register afresh.
        try {
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }

        mBroadcastReceiver = null;
    }

    private static void checkAndCreateBroadcastReceiver() {
        // Skips registering when nobody is listening, which keeps onResume from restarting an
        // unneeded receiver.
        if (callbacks == null || callbacks.size() == 0) return;

        createBroadcastReceiver();
    }

    private static final void checkAndReleaseBroadcastReceiver() {
        // Releases only once the last callback is gone, so any remaining listener keeps the
        // receiver alive.
        if (callbacks == null || callbacks.size() > 0) return;

        releaseBroadcastReceiver();
    }

    /**
     * The callback is stored before registering, so the receiver's check finds it when the first
     * broadcast is handled.
     */
    public static final void startBatteryListening() {
        setListener(Intent.ACTION_BATTERY_CHANGED);
        createBroadcastReceiver();
    }

    public static final void stopBatteryListening() {
        removeListener(Intent.ACTION_BATTERY_CHANGED);
        checkAndReleaseBroadcastReceiver();
    }

    static {
        callbacks = new HashMap<>();
    }
}
