package com.melrerix.uniform.brms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class BRMSEnumApps {
    /**
     * Maps the package name of every installed app to its apk path, or to "" when withPath is
     * false. Empty without a context.
     */
    public static HashMap<String, String> getApks(boolean withPath) {
        HashMap<String, String> apks = new HashMap<>();
        Context context = BRMSContext.getContext();
        if (context == null) {
            return apks;
        }
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            apks.put(info.packageName, withPath ? info.sourceDir : "");
        }
        return apks;
    }
}
