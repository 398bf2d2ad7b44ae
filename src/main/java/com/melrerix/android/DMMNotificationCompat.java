/*
 * Nests subclasses of the AndroidX notification builder and big-text style under one outer class.
 * The builder constructors pass their arguments straight to the parent constructors.
 */
package com.melrerix.android;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class DMMNotificationCompat { //Class Wrapper for NotificationCompat
    public static class Builder extends NotificationCompat.Builder{
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
    public static class BigTextStyle extends NotificationCompat.BigTextStyle{

    }
}
