/*
 * Lazily created singleton whose init registers a new BRMSNetworkListener for the given context.
 */
package com.melrerix.uniform.brms;

import android.content.Context;

public class BRMSNetworkObserver {
    public interface NetworkObserver {
        void onAvailable();
        void onUnavailable();
    }

    private static volatile BRMSNetworkObserver mInstance;

    public static BRMSNetworkObserver get() {
        if (mInstance == null)
            mInstance = new BRMSNetworkObserver();
        return mInstance;
    }

    public void init(Context context) {
        // Each call registers another listener, so calling init twice sends every change twice.
        new BRMSNetworkListener().register(context);
    }
}
