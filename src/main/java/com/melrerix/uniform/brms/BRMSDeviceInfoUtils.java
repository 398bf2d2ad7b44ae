/*
 * Static helpers that read device and locale values; most catch platform failures and return a
 * fallback instead of throwing.
 */
package com.melrerix.uniform.brms;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.melrerix.uniform.utils.BRMULogger;

import java.util.Locale;

public class BRMSDeviceInfoUtils {

    public static String getCountry() {
        // Country code of the JVM default locale, which can be empty when the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String androidID = "";
        try {
            // Returns "" when the lookup throws.
            androidID = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
        }
        return androidID;
    }

    public static String getSettingInfo(String methodName, String key, Context context) {
        String result = "";
        final String URI_TARGET = "content://settings/system";
        try {
            Uri uri = Uri.parse( URI_TARGET );
            ContentResolver cr = context.getContentResolver();
            // Calls the system settings provider with a caller-chosen method name and key, and
            // reads the answer from the "value" entry of the returned Bundle.
            Bundle res = cr.call(uri, methodName, key, Bundle.EMPTY);
            // A null Bundle causes a NullPointerException here; it is caught, so the result stays
            // "".
            result = res.getString("value", "");
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNum() {
        // Build.getSerial exists from API 26. It throws SecurityException without the phone-state
        // permission, which ends in "unknown"; older versions also get "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (Exception e) {
                BRMULogger.LoggerPrint(e.getMessage());
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

}
