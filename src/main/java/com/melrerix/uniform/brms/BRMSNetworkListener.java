/*
 * Reports connectivity changes to native code as code 2 (connected) or 3 (disconnected) through
 * notifyNetworkChanged. register uses a ConnectivityManager network callback on API 21 and up, and
 * a CONNECTIVITY_ACTION broadcast receiver below that; both paths end in broadcast. The outcome
 * follows the platform's view of the active network, except that onAvailable reports connected
 * directly.
 */
package com.melrerix.uniform.brms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

class BRMSNetworkListener {

    private static final int NETWORK_CONNECTED = 0x02;
    private static final int NETWORK_DISCONNECTED = 0x03;

    private class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast does not carry the new state, so the active network is queried
            // instead.
            broadcast(isNetworkAvailable(context));
        }
    }

    private class NetStateChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            broadcast(true);
        }

        @Override
        public void onLost(Network network) {
            // Rechecks instead of reporting a loss outright, because another network may still be
            // up; losing Wi-Fi while mobile data is active still sends 2. It uses BRMSContext's
            // context rather than the one passed to register.
            broadcast(isNetworkAvailable(BRMSContext.getContext()));
        }
    }

    public void register(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initCallBackAboveLevel21(context);
        } else {
            initReceiverBelowLevel21(context);
        }
    }

    private void initCallBackAboveLevel21(Context context) {
        // Repeats the version check so that a direct call on an older API level does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        NetStateChangeCallback networkCallback = new NetStateChangeCallback();
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Built from the default builder, with no capabilities or transports added here.
        NetworkRequest request = builder.build();
        ConnectivityManager connmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connmgr != null) {
            try {
                // Registration errors are swallowed, which leaves no callback and no fallback
                // receiver.
                connmgr.registerNetworkCallback(request, networkCallback);
            } catch (Exception e) {
            }
        }
    }

    private void initReceiverBelowLevel21(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetStateChangeReceiver(), filter);
    }

    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A missing manager throws and is caught, and no active network returns false; either
            // way the report is "disconnected".
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private void broadcast(boolean isConnected) {
        if (isConnected) {
            BRMSCallNativeMethod.notifyNetworkChanged(NETWORK_CONNECTED);
        } else {
            BRMSCallNativeMethod.notifyNetworkChanged(NETWORK_DISCONNECTED);
        }
    }

}
