package com.CALRIDOR.BDemo;

import android.os.Build;

/**
 * Tells a Xiaomi system (MIUI) apart by its maker.
 */
public class MIUIUtils {
    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
