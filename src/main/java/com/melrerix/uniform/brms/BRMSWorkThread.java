package com.melrerix.uniform.brms;

public class BRMSWorkThread extends Thread {


    @Override
    public void run() {
        initNetWorkObserver();
        BRMSEntry.nativeStart();
    }

    static void initNetWorkObserver() {
        BRMSMainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BRMSNetworkObserver.get().init(BRMSContext.getContext());
            }
        });
    }

}
