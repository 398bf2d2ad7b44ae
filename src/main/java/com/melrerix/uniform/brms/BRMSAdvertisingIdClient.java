package com.melrerix.uniform.brms;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class BRMSAdvertisingIdClient {
    /**
     * Asks Google's advertising-id service; it must not run on the main thread.
     */
    public static String getGoogleAdID() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(BRMSContext.getContext()).getId();
    }
}
