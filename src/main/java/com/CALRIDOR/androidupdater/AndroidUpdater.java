/*
 * Reads the installed app's version code; run returns false without using any of its arguments.
 */
package com.CALRIDOR.androidupdater;

import android.app.Activity;
import android.util.Log;

public class AndroidUpdater {
    static boolean m_NoConfirm;
    static long mExpectedSize;
    static String mExpectedMd5;
    static String m_OpenUrl;
    static Activity m_Activity;
    static String m_URL;

    public int getVersionCode(Activity activity)
    {
        // Stays 0 when the package lookup throws, after the error message is logged.
        int versionCode = 0;
        try {
            String pkName = activity.getPackageName();
            versionCode = activity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            Log.e("AndroidUpdater", e.getMessage());
        }
        return versionCode;
    }
    public boolean run(Activity activity, int token, String url, String expectedMd5, boolean noConfirm, String openUrl, long expectedSize) {
        return false;
    }
}
