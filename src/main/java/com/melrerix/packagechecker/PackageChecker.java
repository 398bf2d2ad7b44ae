/*
 * Verifies that the running app matches expected identity values and warns the user when it does
 * not. Initialize stores the expected package name, certificate MD5 fingerprint, minimum target
 * SDK and launch mode in static fields. It then fetches this app's PackageInfo with signatures and
 * passes it to CheckPacakage. That method tests the four values in a fixed order and records the
 * first failure in the static result code; on failure it calls showNotice, which shows a toast and
 * ends the process only for a fingerprint mismatch. Initialize must run before the check, because
 * every test reads the fields it sets.
 */
package com.melrerix.packagechecker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

public class PackageChecker {
    static final String Unity_Gameobject_Name = "AndroidSDKAdapter";

    static final String Notice_Title = "校验不通过";
    static final String Notice_MD5ErrMsg = "签名错误";
    static final String Notice_SDKVersionErrMsg = "targetSdkVersion低于当前版本";
    static final String Notice_PackageNameErrMsg = "包名错误";
    static final String Notice_LaunchModeErrMsg = "启动模式设置错误";
    static final String Notice_Exit = "退出";
    static final String Notice_Continue = "继续";

    final static String LOG_TAG = "MyChecker";

    static PackageManager m_PackageManager;
    private static Activity m_Activity;

    static final int Check_Succ = 0;
    static final int Check_PackageNameErr = 1;
    static final int Check_MD5Err = 2;
    static final int Check_SDKVersionErr = 3;
    static final int Check_LaunchModeErr = 4;
    /**
     * Shared static status code: CheckPacakage writes it and showNotice reads it, so it must be
     * set before showNotice runs.
     */
    static int result = Check_Succ;
    static String PACKAGE_NAME = "";
    static String SIGN_MD5 = "";
    static int TARGET_SDK_VERSION = 0;
    static int LAUNCH_MODE = ActivityInfo.LAUNCH_SINGLE_TASK;

    public void Initialize(Activity act, String pkg, String sign, String version, String launchMode)
    {
        m_Activity = act;
        m_PackageManager = m_Activity.getPackageManager();
        PACKAGE_NAME = pkg;
        SIGN_MD5 = sign;
        // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc", before
        // any check runs. The launch mode is the numeric ActivityInfo constant, e.g. "2" for
        // LAUNCH_SINGLE_TASK.
        TARGET_SDK_VERSION = Integer.valueOf(version);
        LAUNCH_MODE = Integer.valueOf(launchMode);
        // GET_SIGNATURES is what fills packageInfo.signatures, which getCertificate reads.
        CheckPacakage(getPackageInfoOfAPP(PackageManager.GET_SIGNATURES));//获取当前实例的packageinfo
    }

    public void CheckPacakage(PackageInfo packageInfo)
    {
        // Reset first so that a repeat call does not keep a failure from an earlier run.
        result = Check_Succ;

        // The else-if chain reports only the first failing check. For example, a wrong package
        // name together with a wrong signature yields 1, not 2.
        if (!PACKAGE_NAME.equals(packageInfo.packageName))
        {
            result = Check_PackageNameErr;
        }
        else if (!SIGN_MD5.equals(getCertificate(packageInfo)))
        {
            result = Check_MD5Err;
        }
        else if (TARGET_SDK_VERSION > getTargetSdkVersion(packageInfo))
        {
            result = Check_SDKVersionErr;
        }
        else if (LAUNCH_MODE != getLaunchMode())
        {
            result = Check_LaunchModeErr;
        }

        Log.v(LOG_TAG, "CheckApp result : " + result);

        if (result != Check_Succ)
        {
            showNotice();
        }
    }

    public PackageInfo getPackageInfoOfAPP(int flag)
    {
        try {
            return m_PackageManager.getPackageInfo(m_Activity.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.v(LOG_TAG, "PackageInfo err: " + e.getMessage());
            return null;
        }
    }

    public PackageInfo getPackageInfoOfAPK(String file, int flag)
    {
        // Reads an APK file from disk rather than the installed app; the platform returns null
        // when the file cannot be parsed.
        return m_PackageManager.getPackageArchiveInfo(file, flag);
    }

    private String getCertificate(PackageInfo info) {
        String certificate = "";
        try {
            // Only the first signer's certificate is hashed. If this throws, for example because
            // no signatures were loaded, the exception message stands in for the fingerprint and
            // the comparison in CheckPacakage fails unless the two happen to match.
            certificate = doFingerprint(info.signatures[0].toByteArray(), "MD5");
        } catch (Exception e) {
            certificate = e.getMessage();
        }
        return certificate;
    }

    private int getTargetSdkVersion(PackageInfo info) {
        return info.applicationInfo.targetSdkVersion;
    }

    /**
     * Builds an upper-case hex digest with colons between bytes. MD5 gives 16 bytes, so the result
     * is 16 pairs and 15 colons, 47 characters, e.g. "0A:FF:…".
     */
    private String doFingerprint(byte[] cert, String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(cert);
        byte[] digest = md.digest();
        String toRet = "";
        for (int i = 0; i < digest.length; i++) {
            if (i != 0) {
                toRet += ":";
            }
            // Masking turns a signed byte such as -1 into 255, so toHexString yields "ff" rather
            // than "ffffffff".
            int b = digest[i] & 0xff;
            String hex = Integer.toHexString(b);
            // Pads single digits, so 0x0A gives "a" and becomes "0A", which keeps every pair two
            // characters wide.
            if (hex.length() == 1) {
                toRet += "0";
            }
            toRet += hex.toUpperCase();
        }
        return toRet;
    }

    private int getLaunchMode()
    {
        try {
            // Reads the manifest launch mode of the activity passed to Initialize, not of any
            // other activity.
            ActivityInfo info = m_PackageManager.getActivityInfo(m_Activity.getComponentName(), 0);
            return info.launchMode;
        } catch (PackageManager.NameNotFoundException e)
        {
            return -1;
        }
    }

    private void showNotice()
    {
        String notice = "";
        // The success code has no case, so notice would stay "". showNotice is only called on
        // failure, though.
        switch (result)
        {
            case Check_PackageNameErr: notice = Notice_PackageNameErrMsg;break;
            case Check_MD5Err: notice = Notice_MD5ErrMsg;break;
            case Check_SDKVersionErr: notice = Notice_SDKVersionErrMsg;break;
            case Check_LaunchModeErr: notice = Notice_LaunchModeErrMsg;break;
        }
        showToastTips(notice);

        // The other failures only show a toast and let the app keep running.
        if (result == Check_MD5Err)
        {
            Log.v(LOG_TAG, Notice_MD5ErrMsg);
            exit();
        }
    }

    public void showToastTips(String msg)
    {
        Toast.makeText(m_Activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void exit() {
        // Kills this app's own process at once, so nothing after showNotice in the same call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
