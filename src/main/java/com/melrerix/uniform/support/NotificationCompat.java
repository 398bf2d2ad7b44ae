/*
 * Re-exposes the androidx NotificationCompat Builder and BigTextStyle under this package. Both
 * Builder constructors forward their arguments unchanged, and BigTextStyle adds nothing.
 */
package com.melrerix.uniform.support;

import android.content.Context;

public class NotificationCompat {
    public static class Builder extends androidx.core.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }

    public static class BigTextStyle extends androidx.core.app.NotificationCompat.BigTextStyle {
    }
}
