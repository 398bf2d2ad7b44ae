/*
 * Holds app-wide static state and the startup steps for the game. onCreate must run first: it
 * keeps the context, reads channel and version data from the manifest and package info, suppresses
 * the hidden-API warning dialog and installs the crash handler. InitSDK runs later and loads test
 * settings. It also starts crash reporting unless that is disabled. initBugly reads the channel,
 * version and package fields that InitChannelInfo filled in.
 */
package com.melrerix.dmmdzz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alrivia.newinstall.HttpUtility;
import com.alrivia.newinstall.RecordTimeUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommonApplication {
    /**
     * Holds the text "null" until InitChannelInfo replaces it with the manifest's CHANNEL_NAME
     * value.
     */
    public static String mChannelName = "null";
    public static Context mContext;
    static String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    static String BUGLY_ID_KUAISHOU = "YOUR_BUGLY_APP_ID";
    static String BUGLY_ID_OVERSEA = "YOUR_BUGLY_APP_ID_OVERSEA";
    static String TAG = "CommonApplication";
    static String CHANNEL_NAME_KEY = "CHANNEL_NAME";
    public static String mVersionName = "";
    public static String mPackageName;
    public static int mVersionCode;
    final static String DEVICE_KEY = "deviceId";
    public static boolean isInitMobSDK = true;

    public static void onCreate(Context baseContext) {
        RecordTimeUtils.Instent().init();
        mContext = baseContext;

        InitChannelInfo(baseContext);
        disableAPIDialog();
        CommonCrashHandler.getInstance().init(baseContext);

    }

    public static void InitSDK(){
        Log.i(TAG, "Application sdk init !! ");
        UnityPlayerActivity.LoadTestXml(mContext);

        if (!UnityPlayerActivity.disableBugly) {//未关闭bugly日志收集时初始化
            initBugly(mContext);
        }
    }

    static void InitChannelInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // An unknown package name falls to the catch, leaving the earlier field values in place.
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            CommonApplication.mChannelName = appInfo.metaData.getString(CHANNEL_NAME_KEY);
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
            mVersionCode = packageInfo.versionCode;
            mPackageName = packageInfo.packageName;
            Log.i(TAG, "mVersionName_" + mVersionName + "  mVersionCode_" + mVersionCode + "  mPackageName_" + mPackageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static void initBugly(Context context) {
        // One channel value skips crash reporting entirely. Two others switch to their own app
        // IDs, and the overseas ID is applied last.
        if(CommonApplication.mChannelName.equals("TMGP"))return;
        String bugly_id = BUGLY_ID;
        if (CommonApplication.mChannelName.equals("KUAISHOU")) {
            bugly_id = BUGLY_ID_KUAISHOU;
        }
        if (CommonApplication.mChannelName.equals("MUF"))bugly_id = BUGLY_ID_OVERSEA;

        String ChannelName = CommonApplication.mChannelName ;
        // For this channel the reported name comes from the package suffix, e.g.
        // com.melrerix.dmmdzz.abc becomes abc.
        if (ChannelName.equals("QuickSDK")) {
            ChannelName = mPackageName.replace("com.melrerix.dmmdzz.", "");

        }
        String deviceModel = android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelName);  //渠道名
        strategy.setDeviceModel(deviceModel); //设备

        // The reported version joins the version name and the channel, e.g. 1.2.0.abc.
        strategy.setAppVersion(mVersionName + "." + ChannelName);
        CrashReport.initCrashReport(context, bugly_id, false, strategy);
        // Attaches the device ID as custom data so crash reports can be matched to a device.
        CrashReport.putUserData(context, DEVICE_KEY, HttpUtility.getDeviceId());
        Log.i(TAG, "initBugly: " + ChannelName);
    }


    static void disableAPIDialog() {
        // The hidden-API warning dialog exists only from Android P, so older versions return
        // early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marking the ActivityThread flag as already shown stops the system from displaying
            // the warning. Any reflection failure is only printed.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
