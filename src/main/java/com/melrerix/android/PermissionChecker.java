package com.melrerix.android;

import android.content.Context;

public class PermissionChecker {
    /**
     * Checks whether you have been granted a particular permission.
     * @param context the a context
     * @param permission the name of the permission being checked
     * @return Whether you have been granted the permission.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
