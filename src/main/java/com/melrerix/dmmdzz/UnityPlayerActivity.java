/*
 * Extends the Unity player activity with native services that the game calls by method name, and
 * reports back through UnityPlayer.UnitySendMessage. onCreate first reads optional switches from
 * test.xml in the external files directory. Unless native updates are switched off, it then loads
 * the patch libraries before super.onCreate, so they are in place before the base Unity activity
 * sets up its player. A main-looper Handler carries internal messages: onPause posts
 * HOOK_RELEASE_MSG to it and also stops location tracking. Location lookup is a retry loop that
 * checks the last known location up to twelve times, 550 ms apart, and reports an outcome code to
 * the PlayerLocationManager object.
 */
package com.melrerix.dmmdzz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.CALRIDOR.BDemo.UnityPermissionChecker;
import com.CALRIDOR.BDemo.UnityPlayerEx;
import com.CALRIDOR.bluetoothState.BluetoothStateUtil;
import com.melrerix.android.ActivityCompat;
import com.alrivia.newinstall.DMMLaunchUtility;
import com.alrivia.newinstall.HttpUtility;
import com.alrivia.newinstall.RecordTimeUtils;
import com.unity3d.player.UnityPlayer;

import io.github.evvano.Boostrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity
{
    /**
     * Cached channel id from the manifest meta-data. 0 means not read yet, so AndroidChannel reads
     * it again on every call while the stored value is 0.
     */
    protected int mChannelType = 0;
    /**
     * Created in onCreate on the main looper. SendMessage drops messages while this is still null,
     * and doGetLocation posts its retries on it.
     */
    protected Handler mEventHandler;
    /**
     * Set to the most recently created instance in onCreate. RestartUnity, QuitImmediately and the
     * fallback in GetLauncherActivityName read it.
     */
    public static UnityPlayerActivity unityPlayerActivity;
    public static String TAG = "CommonUnityActivity";
    /**
     * Guards StartLogOutThread, so one instance starts at most one logcat thread.
     */
    boolean hadStartDebug = false;
    /**
     * Set only by InitNativePatch. It stays false when patching was skipped or threw.
     */
    boolean nativePatchSuccess = false;

    /**
     * Static, so test.xml is parsed at most once per process even when the activity is recreated.
     */
    public static boolean isLoadedTestXml;
    /**
     * Set from test.xml by LoadTestXml. When true, onCreate skips both InitNativePatch and
     * InitBsPatch.
     */
    public static boolean disableNativeUpdate;
    public static boolean disableHuya;
    public static boolean disableBugly;
    /*
    权限检查部分
     */
    protected boolean skipPermission = true;
    /**
     * Ids passed as they are to UnityPermissionChecker.RequestPermission.
     */
    private int[] necessaryPermissionId = new int[]{0,1};

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before the patch step, so a disableNativeUpdate switch in test.xml can take
        // effect on this start.
        LoadTestXml(this);

        // Patching runs before super.onCreate, so native libraries are loaded before the base
        // Unity activity sets up its player.
        if(!disableNativeUpdate){
            InitNativePatch();
            InitBsPatch();
        }

        super.onCreate(savedInstanceState);

        // Bound to the main looper, so messages are handled on the UI thread whatever thread sends
        // them.
        mEventHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Posted from onPause through SendEmptyMessage, so it runs after onPause has
                    // returned.
                    case HOOK_RELEASE_MSG:
                        hookClearMobDeviceHelper();
                        break;
                    default:
                        break;
                }
            }
        };
        Log.e(TAG, "UnityPlayerActivity: OnCreate ");
        // Published only after the handler exists, so code reaching the activity through this
        // field finds mEventHandler set.
        unityPlayerActivity = this;
        // LogReceiver.dmm_Debug decides whether logcat output is copied to the file at
        // LogReceiver.outPath.
        if(LogReceiver.dmm_Debug)
        {
            StartLogOutThread();
        }
        // The check only looks for an su binary in two fixed paths. The toast is only a warning,
        // and startup goes on.
        if(isRoot())
        {
            Toast.makeText(this, "您正在root环境，注意防范风险", Toast.LENGTH_SHORT).show();
        }
        // Called directly at the end of onCreate, so Unity's Intro object receives
        // FinishedPermissionCheck on every creation of the activity.
        FinishedPermissionCheck();
    }

    /// 以下是帐号相关接口
    int mIsHookingMob = 0;
    public static final int HOOK_RELEASE_MSG = 1000;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. After the first call the state check leaves mIsHookingMob
        // unchanged.
        hookMobDeviceHelper();
        // Paired with the unregister in onPause, so the Bluetooth receiver is registered only
        // while the activity is in the foreground.
        BluetoothStateUtil.getInstance().reqisterBoradcastReceiver(this);
        // The cast requires mUnityPlayer to be a UnityPlayerEx; any other player type throws
        // ClassCastException here.
        UnityPlayerEx uplayer = (UnityPlayerEx) this.mUnityPlayer;
        uplayer.freezePlayerOnFetchingUserData();
    }

    private void hookMobDeviceHelper() {
        int status = mIsHookingMob;
        if (status == 0) {
            mIsHookingMob = 1;
        } else if (status == 2) {
            return;
        }
    }

    Context mCacheContext;
    /**
     * Runs on the main thread through HOOK_RELEASE_MSG. It caches the application context on first
     * use, and only while mIsHookingMob is 2.
     */
    private void hookClearMobDeviceHelper() {
        int status = mIsHookingMob;
        if (status != 2) {
            // 不需要 hook
            return;
        }
        if (mCacheContext == null) {
            mCacheContext = this.getApplicationContext();
        }
    }
    /**
     * Clears both the read flag and the protocol-update flag in the "share" preferences, which
     * also resets the update notice set by SetProtocolVersion. apply writes to disk in the
     * background.
     */
    public void CloseAccount(){
        SharedPreferences sharedPreferences= getSharedPreferences("share", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("isReaded",false);
        editor.putBoolean("isProtocolUpdate",false);
        editor.apply();
    }


    /**
     * 在完成权限检查后主动调用
     */
    protected void FinishedPermissionCheck()
    {
        Log.d("UnityPlayerActivity", "FinishedPermissionCheck");
        // The local deny state is written with state 1 before Unity is notified. The
        // installed-apps permission is asked for last.
        UpdatePermissionDenyShare();
        UnityPlayer.UnitySendMessage("Intro", "FinishedPermissionCheck", "");
        getInstalledAppsPermission();
    }
    protected void getInstalledAppsPermission(){
        new UnityPermissionChecker().allowGetAppListPermission(this, "GET_INSTALLED_APPS");
    }
    protected void RequestNecessaryPermission(){
        new UnityPermissionChecker().RequestPermission(this, necessaryPermissionId);
    }
    /**
     * 更新本地存储的权限缺失情况
     */
    protected void UpdatePermissionDenyShare(){
        // The state passed is fixed at 1; no permission grant is checked here.
        int state = 1;
        UnityPermissionChecker.UpdatePermissionDenyShare(this, state);
    }

    public int GetPermissionState()
    {
        // Returns 0 while skipPermission keeps its default of true, and 1 only if a subclass or
        // caller sets it to false.
        return skipPermission ? 0 : 1;
    }
    /**
     * hadStartDebug is per instance, so a recreated activity starts another thread. The loop
     * restarts logcat whenever it exits and ends only with the process, or when logcat cannot run.
     */
    public void StartLogOutThread()
    {
        if(!hadStartDebug){
            Thread outLog = new Thread(){
                @Override
                public void run() {
                    // Builds the command logcat -f <outPath>, which writes the log to that file
                    // until logcat exits.
                    List<String> com = new ArrayList<>();
                    com.add("logcat");
                    com.add("-f");
                    com.add(LogReceiver.outPath);
                    // When logcat cannot be started at all the thread ends; other exceptions are
                    // only printed, and the loop goes on to the next logcat run.
                    while(true){
                        try {
                            Log.d(TAG, "StartLogOut");
                            // waitFor blocks this thread until logcat ends, so at most one logcat
                            // process runs per thread at a time.
                            Runtime.getRuntime().exec(com.toArray(new String[com.size()])).waitFor();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            outLog.start();
            hadStartDebug = true;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareImpl sees the result first, and only once it has been initialised. The base class
        // still receives every result.
        if(ShareImpl.Init)
            ShareImpl.OnUnityPlayerActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Queued rather than run inline, so hookClearMobDeviceHelper runs on a later pass of the
        // main looper.
        SendEmptyMessage(HOOK_RELEASE_MSG);

        BluetoothStateUtil.getInstance().unReqisterBoradcastReceiver(this);

        // isDestroyed needs API 17, so older devices skip the log dump.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Dumps the Android log only when the activity is going away, not on an ordinary
            // pause.
            if (isDestroyed() || isFinishing()) {
                OutputLogTool.getInstance().getAndroidLog(OutputLogTool.getInstance().getPid(), OutputLogTool.getInstance().getAndroidLogPath());
            }
        }
        // Cancels any location lookup in progress. A retry that is already posted sees
        // m_IsLocating false and stops.
        StopNativeLocate();
    }
    /**
     * Asks the package manager which activity of this package answers MAIN/LAUNCHER and returns
     * the first one's class name. On any failure it falls back to this activity's class name,
     * including when nothing matches, since next() on an empty iterator throws
     * NoSuchElementException.
     */
    private String GetLauncherActivityName()
    {
        try
        {
            PackageManager manager = getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
            return resolveInfos.iterator().next().activityInfo.name;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return unityPlayerActivity.getClass().getName();
        }
    }

    /**
     * Marks login as done for this device by storing 1 under the key returned by
     * HttpUtility.getDeviceId in the "share" preferences.
     */
    @SuppressLint("WrongConstant")
    public void AlriViaSetLoginDone(){
        SharedPreferences sharedPreferences= getSharedPreferences("share", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(HttpUtility.getDeviceId(),1);
        editor.apply();
    }

    public int GetAlriViaIsDevelop()
    {
        return DMMLaunchUtility.DevelopReportType;
    }

    /**
     * Reads the integer CHANNEL_TYPE meta-data from the manifest once and caches it. getInt gives
     * 0 when the key is missing, and a 0 result leads to a fresh read on the next call.
     */
    public int AndroidChannel()
    {
        if(mChannelType != 0)
        {
            return mChannelType;
        }
        ApplicationInfo info;
        try
        {
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mChannelType = info.metaData.getInt("CHANNEL_TYPE");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return mChannelType;
    }

    public void scanFile(String path)
    {
        Log.i(TAG, "scanFile");
        Intent scanIntent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(scanIntent);
    }

    /**
     * Starts TemporaryActivity with FUN_TYPE 0, the package name and the launcher activity name as
     * extras. It then finishes every activity in the task and kills this process, all on the UI
     * thread.
     */
    public void RestartUnity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Intent intent = new Intent(unityPlayerActivity, TemporaryActivity.class);
                    intent.putExtra(TemporaryActivity.FUN_TYPE, 0);
                    intent.putExtra(TemporaryActivity.UNITY_PROCESS_NAME, getPackageName());
                    intent.putExtra(TemporaryActivity.UNITY_ACTIVITY_NAME, GetLauncherActivityName());
                    startActivity(intent);
                    // Turns off the transition animation for the activity switch.
                    overridePendingTransition(0, 0);
                    Log.v(TAG, "StartTemporaryActivity");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if(unityPlayerActivity != null)
                        unityPlayerActivity.finishAffinity();
                    // Runs in finally, so the process is killed even when starting
                    // TemporaryActivity threw.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Returns true as soon as the kill is scheduled on the UI thread, before it runs. It returns
     * false only if scheduling itself threw.
     */
    public boolean QuitImmediately()
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(unityPlayerActivity != null)
                        unityPlayerActivity.finishAffinity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the free bytes on the volume that holds the external files dir, or the internal
     * files dir when external storage is unavailable. Any error gives 0. Below API 18 the size is
     * block size times free blocks, e.g. 4096 × 1,000,000 = 4,096,000,000.
     */
    public long GetAvailableStorage()
    {
        try
        {
            File file = getExternalFilesDir("");
            if(file == null)
                file = getFilesDir();
            StatFs stat = new StatFs(file.getPath());
            long availableSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                availableSize = stat.getAvailableBytes();
            }
            else
            {
                @SuppressWarnings("deprecation")
                long blockSize = stat.getBlockSize();
                @SuppressWarnings("deprecation")
                long availableBlocks = stat.getAvailableBlocks();
                availableSize = blockSize * availableBlocks;
            }
            return availableSize;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return 0;
    }

    public boolean IsNativePatchSuccess()
    {
        return nativePatchSuccess;
    }

    /**
     * Loads libApkPatchLibrary.so. A load failure is printed and ignored, so startup continues
     * without the library.
     */
    public void InitBsPatch(){
        try {
            System.loadLibrary("ApkPatchLibrary");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * First initialises Boostrap with the internal files path. It then passes the base version
     * from patch.json, together with <files>/Patch, to TryDeleteOldPatch, and attempts the patch
     * before Unity starts only when that call returns true. Any outcome other than success deletes
     * patch.json, so the next start reads base version 0.
     */
    public void InitNativePatch()
    {

        try
        {
            Log.i(TAG, "start patch: ");
            // Uses the internal files dir, not the external dir chosen below for the Patch
            // directory.
            Boostrap.InitNativeLibBeforeUnityPlay(getApplication().getApplicationContext().getFilesDir().getPath());
            boolean deleteOldPatch = false;
            File file = getExternalFilesDir("");
            if(file == null)
                file = getFilesDir();
            if(file != null)
            {
                String patchDir = file.getAbsolutePath() + "/Patch";
                int version = GetBaseVersionInPatchJson();
                deleteOldPatch = Boostrap.TryDeleteOldPatch(patchDir, version);
            }
            if(deleteOldPatch)
                nativePatchSuccess = Boostrap.BoostrapBeforeUnityPlayer();
            if(!nativePatchSuccess)
                DeletePatchJson();
            Log.i(TAG, "end patch: ");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Reads <files>/patch.json and returns its baseVersionCode. It returns 0 when the file is
     * missing, unreadable or invalid JSON, or when the key is absent (optInt's default).
     */
    public int GetBaseVersionInPatchJson()
    {
        int version = 0;
        try
        {
            File file = getExternalFilesDir("");
            if(file == null)
                file = getFilesDir();
            String patchJsonPath = file.getAbsolutePath() + "/patch.json";

            File patchFile = new File(patchJsonPath);
            if(!patchFile.exists())
            {
                Log.v(TAG, "CheckPatchJson Failed");
                return version;
            }
            StringBuilder sb = new StringBuilder();
            InputStream is = new FileInputStream(patchFile);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // Newlines are added back after each line; JSONObject treats them as whitespace.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            is.close();
            JSONObject jsonObject = new JSONObject(sb.toString());
            version = jsonObject.optInt("baseVersionCode");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Removes patch.json from the same directory GetBaseVersionInPatchJson reads. The result of
     * delete is not checked.
     */
    public void DeletePatchJson()
    {
        try
        {
            File file = getExternalFilesDir("");
            if(file == null)
                file = getFilesDir();
            if(file != null)
            {
                String patchJsonPath = file.getAbsolutePath() + "/patch.json";
                File patchFile = new File(patchJsonPath);
                if(patchFile.exists())
                {
                    patchFile.delete();
                    Log.v(TAG, "Delete PatchJson");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Flags a protocol update only when a smaller, non-zero version was stored before. For
     * example, stored 3 and new 4 sets isProtocolUpdate, while stored 0 (first run) or stored 4
     * and new 4 do not. This method never clears the flag (only CloseAccount does), and the new
     * version is stored in every case.
     */
    public void SetProtocolVersion(int version) {
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        int oldVersion = sharedPreferences.getInt("protocolVersion", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(oldVersion < version && oldVersion != 0)
            editor.putBoolean("isProtocolUpdate", true);
        editor.putInt("protocolVersion", version);
        editor.apply();
    }

    /**
     * Creates the receiver instance with this activity, then starts listening. GetTemperature
     * reads the temperature field that the receiver class holds.
     */
    public void startBatteryListening() {
        AndroidBroadcastReceiver.createInstance(this);
        AndroidBroadcastReceiver.startBatteryListening();
    }

    /**
     * Returns the current value of the static AndroidBroadcastReceiver.temperature, which holds
     * its initial value until listening has started.
     */
    public float GetTemperature()
    {
        return AndroidBroadcastReceiver.temperature;
    }
    //获取总时间
    public float GetTime()
    {
        // Passes the simple name of the runtime class, which for a subclass is the subclass's own
        // name.
        return RecordTimeUtils.Instent().getIntorTime(this.getClass().getSimpleName());
    }
    //设置总时间
    public void SetEnterIntorTime(long setTime){
        RecordTimeUtils.Instent().setEnterIntorTime();
    }
    //获取开机时间
    public String StartGameTime(){
        return RecordTimeUtils.Instent().getStartUpTime();
    }

    //获取内存信息
    public float GetPss()
    {
        // Debug.getPss gives this process's proportional set size in kilobytes, widened here to
        // float.
        return Debug.getPss();
    }

    //获取cpu信息
    public   String GetCpuTimeInState(int index)
    {
        try
        {
            String cpuTimeInState = readFile("/sys/devices/system/cpu/cpu" + index + "/cpufreq/stats/time_in_state");

            if(cpuTimeInState == null){
                return null;
            }
            return cpuTimeInState;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Reads scaling_cur_freq for cores 0 to count-1 and returns the index of the core running
     * fastest right now. Unreadable cores count as 0, ties keep the lowest index, and count 0 or a
     * parse error gives 0. For example, 1200000, 2400000, 2400000 returns 1.
     */
    public  int  GetHighestCurFreqCpu(int count)
    {
        try
        {
            ArrayList<Long> freqArray = new ArrayList<>();
            for (int i = 0; i < count; i++)
            {
                String scalingCurFreq = readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
                if(scalingCurFreq == null){
                    freqArray.add(0L);
                }
                else {
                    freqArray.add(Long.parseLong(scalingCurFreq.trim()));
                }
            }
            int len = freqArray.size();
            int maxCoreIndex = 0;
            // Starting below every possible reading lets core 0 win even when all readings are 0.
            long maxFreq = Long.MIN_VALUE;
            for (int i = 0; i < len; i++){
                if (freqArray.get(i) > maxFreq) {
                    maxFreq = freqArray.get(i);
                    maxCoreIndex = i;
                } }
            return maxCoreIndex;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }
    public String GetInternalFilePath(){
        try{
            return getApplication().getApplicationContext().getFilesDir().getPath();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the whole file in 512-byte chunks, decoding each chunk with the platform default
     * charset. It returns null on any error, and the stream is closed in both cases.
     */
    private  String readFile(String file){
        FileInputStream fis = null;
        try {
            StringBuffer sb = new StringBuffer();
            fis = new FileInputStream(file);
            byte[] buf = new byte[512];
            int count;
            while ((count=fis.read(buf)) > 0) {
                sb.append(new String(buf, 0, count));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(fis != null)
                    fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return  null;
    }

    /**
     * 查看设备是否 root
     */
    public boolean isRoot() {
        boolean root = false;
        try {
            // Only the two usual su locations are checked, and an error counts as not rooted.
            root = (new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists());
        } catch (Exception e) {
        }
        return root;
    }

    public void ToShare( String methodName,  String argument) {
        ShareImpl.DoSomething(this, methodName, argument);
    }

    // true 时允许截屏，false 时禁止截屏
    public void SetSecure(final boolean flag) {
        // Window flags are changed on the UI thread because this method may be called from the
        // Unity thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * Returns the default display's refresh rate rounded to whole Hz, or 0 below API 23 or on
     * error. Any rate from 31 to 80 is reported as 60: 72 Hz becomes 60, while 30, 90 and 120 stay
     * as they are.
     */
    public int getFrameRate() {
        int rate = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android M 版本才支持
            return rate;
        }
        try {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            assert mDisplayManager != null;
            Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            Display.Mode mode = display.getMode();
            rate = Math.round(mode.getRefreshRate());
            // 针对一些部分手机的特殊适配
            if (rate <= 80 && rate > 30) {
                rate = 60;
            }
            android.util.Log.d(TAG, "当前帧率 ： " + rate);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to get the current system frame rate");
        }
        return rate;
    }

    public static boolean isGet;

    /**
     * Parses test.xml in the external files dir and turns on the static switch for each of
     * disableNativeUpdate, disableHuya and disableBugly whose element text is exactly true, e.g.
     * <disableHuya>true</disableHuya>. Other tags and values are ignored, and switches are only
     * ever set on, never off.
     */
    public static void LoadTestXml(Context context){
        if(isLoadedTestXml)
            return;
        // Marked as loaded before parsing, so a missing or broken file is not tried again in this
        // process.
        isLoadedTestXml = true;
        try {
            File externalDir = context.getExternalFilesDir(null);
            File testFile = new File(externalDir, "test.xml");
            if(testFile.exists()) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                InputStream stream = new FileInputStream(testFile);
                xpp.setInput(stream, "utf-8");
                int eventType = xpp.getEventType();
                String tagName = null;
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG)
                        tagName = xpp.getName();
                    else if(eventType == XmlPullParser.END_TAG)
                        tagName = null;
                    else if(eventType == XmlPullParser.TEXT) {
                        String value = xpp.getText();
                        // The text must equal true exactly, so surrounding whitespace or True does
                        // not match.
                        if("disableNativeUpdate".equals(tagName) && "true".equals(value)) {
                            disableNativeUpdate = true;
                            Log.i(TAG, "disableNativeUpdate");
                        }
                        else  if("disableHuya".equals(tagName) && "true".equals(value)){
                            disableHuya = true;
                            Log.i(TAG, "disableHuya");
                        }
                        else if("disableBugly".equals(tagName) && "true".equals(value)){
                            disableBugly = true;
                            Log.i(TAG, "disableBugly");
                        }
                    }

                    eventType = xpp.next();
                }
                stream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "load test.xml failed", e);
        }
    }
    /**
     * Logs each distinct shared-library path mapped into this process. It reads /proc/<pid>/maps
     * and takes the last space-separated field of each line ending in .so, and the set drops the
     * repeats caused by several mappings of one library. IOException is caught and ignored.
     */
    public void logSoList() {
        try {
            HashSet<String> soPathSet = new HashSet<>();
            String pidMaps = "/proc/" + android.os.Process.myPid() + "/maps";
            BufferedReader reader = null;
            reader = new BufferedReader(new FileReader(pidMaps));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so")) {
                    int index = line.lastIndexOf(" ");
                    soPathSet.add(line.substring(index + 1));
                }
            }
            reader.close();

            Log.d("Ldd", soPathSet.size() + " libraries:");
            Iterator<String> iterator = soPathSet.iterator();
            while (iterator.hasNext()) {
                Log.d("Ldd", iterator.next());
            }
        } catch (IOException e) {

        }
    }

    //GotoSystemPrivacySetting:打开系统权限设置界面
    public void GotoSystemPrivacySetting(){
        try {
            Intent intent = getAppDetailSettingIntent();
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds an intent for this app's settings page: the application details action with a
     * package: Uri on API 9 and up, or the InstalledAppDetails screen on API 8 and below. NEW_TASK
     * is set on the intent.
     */
    protected Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }

    /**
     * 定位相关代码
     */

    LocationManager m_LocationManager;
    /**
     * True while a lookup runs. StartNativeLocate ignores calls while it is set, and each posted
     * retry checks it first, which is how StopNativeLocate cancels the loop.
     */
    boolean m_IsLocating = false;

    public void StartNativeLocate() {
        if (m_IsLocating)
            return;

        m_IsLocating = true;
        // The argument counts tries; 0 is the first.
        doGetLocation(0);
    }

    public void StopNativeLocate() {
        m_IsLocating = false;
        if (m_LocationManager != null)
            m_LocationManager.removeUpdates(locationListener);
    }

    /**
     * Reports to PlayerLocationManager.OnNativeLocationResult: 0 when fine location is not granted
     * or no provider is enabled, 1 with coordinates on success, and 3 when no location turns up.
     * The network provider is preferred over GPS when both are enabled.
     */
    public void doGetLocation(int i) {
        // Runtime permission checks exist only from API 23; older versions grant the permission at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            m_IsLocating = false;
            UnityPlayer.UnitySendMessage("PlayerLocationManager", "OnNativeLocationResult", "0");
            return;
        }
        m_LocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = m_LocationManager.getProviders(true);
        String provider = "";
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;//网络定位
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }

        if (TextUtils.isEmpty(provider)) {
            Log.d(TAG, " Location =====NO_PROVIDER=====");
            //位置信息不可用的时候，提示用户设置
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings, then ends the lookup at once without waiting for
            // the user's choice.
            startActivity(intent);
            UnityPlayer.UnitySendMessage("PlayerLocationManager", "OnNativeLocationResult", "0");
            StopNativeLocate();
            return;
        }
        // A cached fix is used whenever one is present, however old it is.
        Location location = m_LocationManager.getLastKnownLocation(provider);

        if (location != null) {
            // 直接返回 location
            callUnityLocationResult(location);
        } else {
            // Tries 0 to 10 each schedule another poll, and the call with i = 11 gives up. About
            // 11 × 550 ms, roughly 6 s, pass before result 3 is sent.
            if (i > 10) {
                Log.d(TAG, "doGetLocation failed, can't get location.");
                StopNativeLocate();
                UnityPlayer.UnitySendMessage("PlayerLocationManager", "OnNativeLocationResult", "3");
                return;
            }
            String provider_ = provider;
            mEventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!m_IsLocating)
                        return;

                    // Registering for updates every 500 ms or 1 m makes the provider produce fresh
                    // fixes, which getLastKnownLocation can return on the next try.
                    m_LocationManager.requestLocationUpdates(provider_, 500, 1, locationListener);
                    // The retry runs from a posted Runnable on the main looper, so the chain of
                    // tries does not grow the call stack.
                    doGetLocation(i + 1);
                }
            }, 550);
        }
    }

    /**
     * Sends a string such as 1&latitude=31.2,longitude=121.5,altitude=4.0. Locating is stopped
     * before sending, so any later call finds m_IsLocating false and returns early.
     */
    void callUnityLocationResult(Location location) {
        if (!m_IsLocating)
            return;

        String result = "1" + "&latitude=" + location.getLatitude() + "," + "longitude=" + location.getLongitude() + "," + "altitude=" + location.getAltitude();
        Log.d(TAG, "callUnityLocationResult " + result);
        StopNativeLocate();
        UnityPlayer.UnitySendMessage("PlayerLocationManager", "OnNativeLocationResult", result);
    }

    //定位时间监听类
    private LocationListener locationListener = new LocationListener() {
        // Each fix is only logged before the listener unregisters itself. Results reach Unity only
        // through the polling in doGetLocation.
        public void onLocationChanged(Location location) {
            Log.d(TAG, "locationListener onLocationChanged latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());

            if (m_LocationManager != null)
                m_LocationManager.removeUpdates(locationListener);
        }

        public void onStatusChanged(String provider, int i, Bundle bundle) {
            Log.d(TAG, "locationListener onStatusChanged " + provider + " i:" + i);
        }

        public void onProviderEnabled(String s) {
            Log.d(TAG, "locationListener onProviderEnabled " + s);
        }

        public void onProviderDisabled(String s) {
            Log.d(TAG, "locationListener onProviderDisabled " + s);
        }
    };


    protected void SendEmptyMessage(int msgId)
    {
        SendMessage(msgId, 0, 0, null);
    }

    /**
     * Message.obtain reuses pooled messages. Before onCreate sets mEventHandler, the message is
     * dropped.
     */
    protected void SendMessage(int msgId, int arg1, int arg2, Object obj)
    {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (mEventHandler != null)
            mEventHandler.sendMessage(msg);
    }
    public String getBrand(){
        return Build.BRAND;
    }
    public String getApiLevel(){return Build.VERSION.SDK_INT + "";}
    /**
     * Derives the UUID from the String hashCode of the Android ID, so the same ID gives the same
     * string on every call.
     */
    public String getUUID(){
        String dev = getAndroidID();
        UUID uuid = new UUID((long) dev.hashCode(),((long) dev.hashCode()) << 32);
        return uuid.toString();
    }
    /**
     * Falls back to the literal "android_id" when Settings returns null, so getUUID always has a
     * string to hash.
     */
    private String getAndroidID()
    {
        String ANDROID_ID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String ANDROID_ID_RETURN = "android_id";
        if (ANDROID_ID != null) {
            ANDROID_ID_RETURN = ANDROID_ID;
        }
        return ANDROID_ID_RETURN;
    }
}
