/*
 * Static facade over one SharedPreferences file, DMM_COMMON, in private mode, holding keys such as
 * the update status and checksum used by BRMSUpdate. The instance is created lazily on first
 * access and cached for the process. Every getter returns the supplied default when the key is
 * absent, and every writer uses apply.
 */
package com.melrerix.uniform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class BRMUStorage {

    private final static String PREFS_NAME = "DMM_COMMON";
    public static String sKeyPermissionShare = "permission_share";

    public static String sKeyOfHasRead = "hasRead";
    public static String sKeyOfIsProtocolUpdate = "isProtocolUpdate";
    public static String sKeyOfProtocolVersion = "protocolVersion";

    /**
     * BRMSUpdate stores "<checksum>_<status>" under the first key and the extracted zip checksum
     * under the second.
     */
    public static String sKeyUpdateLibStatus = "updateLibStatus";
    public static String sKeyUpdateLibCheckSum = "updateLibCheckSum";

    private static SharedPreferences sp;

    /**
     * synchronized, so concurrent first calls create only one instance; the application context
     * avoids holding an Activity. Once cached, the context argument is ignored.
     */
    public static synchronized SharedPreferences sharedPreferences(Context context) {
        if (sp == null) {
            Context appContext = context.getApplicationContext();
            sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static long getLong(@NonNull String key, long val,
                               @NonNull Context context) {
        return sharedPreferences(context).getLong(key, val);
    }

    public static int getInt(@NonNull String key, int val,
                             @NonNull Context context) {
        return sharedPreferences(context).getInt(key, val);
    }

    public static String getString(@NonNull String key, String val,
                                   @NonNull Context context) {
        return sharedPreferences(context).getString(key, val);
    }

    public static boolean getBoolean(@NonNull String key, boolean val,
                                     @NonNull Context context) {
        return sharedPreferences(context).getBoolean(key, val);
    }

    public static void remove(@NonNull String key,
                              @NonNull Context context) {
        // apply updates the in-memory map at once and writes to disk asynchronously, so reads
        // right after see the change but a crash may lose it.
        sharedPreferences(context).edit().remove(key).apply();
    }

    public static void clear(@NonNull Context context) {
        // Clears every key in this file, including the update status and checksum.
        sharedPreferences(context).edit().clear().apply();
    }

    public static void putLong(@NonNull String key, long val,
                               @NonNull Context context) {
        sharedPreferences(context).edit().putLong(key, val).apply();
    }

    public static void putInt(@NonNull String key, int val,
                              @NonNull Context context) {
        sharedPreferences(context).edit().putInt(key, val).apply();
    }

    public static void putString(@NonNull String key, String val,
                                 @NonNull Context context) {
        sharedPreferences(context).edit().putString(key, val).apply();
    }

    public static void putBoolean(@NonNull String key, boolean val,
                                  @NonNull Context context) {
        sharedPreferences(context).edit().putBoolean(key, val).apply();
    }


}
