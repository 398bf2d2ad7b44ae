/*
 * Thin wrapper over androidx PermissionChecker for the calling app's own permissions.
 */
package com.melrerix.uniform.support;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * PermissionChecker
 *
 * 检查指定已授予的权限
 */
public class PermissionChecker {
    public static final int PERMISSION_GRANTED = androidx.core.content.PermissionChecker.PERMISSION_GRANTED;

    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        // Returns the androidx result unchanged; compare it with PERMISSION_GRANTED, since other
        // values mean not granted.
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
