/*
 * Thread that schedules the network observer init on the main thread, then calls
 * BRMSEntry.nativeStart on itself. Since the init is posted, nativeStart may begin before the
 * observer is initialized.
 */
package com.melrerix.uniform.brms;

import com.melrerix.uniform.utils.BRMULooper;

public class BRMSWorkThread extends Thread {


    @Override
    public void run() {
        initNetWorkObserver();
        BRMSEntry.nativeStart();
    }

    static void initNetWorkObserver() {
        // Needs BRMULooper.init to have run, because off the main thread this posts to its
        // handler.
        BRMULooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BRMSNetworkObserver.get().init(BRMSContext.getContext());
            }
        });
    }

}
