/*
 * Answers permission questions for the Unity side and starts permission requests. Audio access is
 * probed by actually opening and starting a recorder. Single requests go through PermissionManager
 * with a callback that either messages Unity's PermissionListener or sets a static flag, while
 * batch requests go straight to the system. Callers pick permissions by index into a fixed table.
 * A deny counter in the "permission_share" preferences, together with per-package rules, decides
 * whether the startup request should run.
 */
package com.CALRIDOR.BDemo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.melrerix.android.ActivityCompat;
import com.melrerix.android.PermissionChecker;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnityPermissionChecker {
    /**
     * These four settings give 44100 Hz stereo 16-bit PCM from the microphone; getMinBufferSize
     * uses the same values so the buffer fits the recorder.
     */
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int bufferSizeInBytes = 0;
    public static boolean is_getAppListPermission = false;

    /**
     * Infers the recording permission from behaviour rather than a permission check. The recorder
     * must reach RECORDSTATE_RECORDING, and when MIUIUtils.isMIUI() holds, a read must also return
     * data with at least one byte above zero. A buffer of only zero or negative bytes counts as no
     * access, and any exception during the probe returns false.
     */
    public boolean isHasAudioPermission(Context context) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
        byte[] bytes = new byte[bufferSizeInBytes];
        try {
            AudioRecord audioRecord = new AudioRecord(audioSource,sampleRateInHz, channelConfig,audioFormat, bufferSizeInBytes);
            //开始录制音频
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                // A failed start is only logged; the state check below then reports the missing
                // access.
                e.printStackTrace();
            }
            boolean isHas = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            if (!isHas) {
                audioRecord.release();
                return isHas;
            }
            //根据开始录音判断是否有录音权限
            if (MIUIUtils.isMIUI()) {
                // MIUI 机型额外检查读到的数据中是否有大于0的字节
                int readSize = audioRecord.read(bytes, 0, bytes.length);
                isHas = readSize >0;
                if (isHas) {
                    isHas = false;
                    for (int i = 0; i < readSize && i < bytes.length; i++) {
                        if (bytes[i] > 0) {
                            isHas = true;
                            break;
                        }
                    }
                }
            }
            audioRecord.stop();
            audioRecord.release();
            return isHas;
        } catch (Exception e) {
            return false;
        }
    }

    public void CheckAudioPermission(final Activity activity)
    {
        // Sends "1" or "0" to Unity's PermissionListener.OnRequestPermissionResult, the same
        // message the single-permission requests use.
        UnityPlayer.UnitySendMessage("PermissionListener", "OnRequestPermissionResult", isHasAudioPermission(activity) ? "1" : "0");
    }

    /**
     * Returns the app's targetSdkVersion from its own package info, or 0 if the package lookup
     * fails.
     */
    public int TargetVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0).applicationInfo;

            return applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }
    /**
     * Maps a permission name to the text PermissionManager shows in its dialog before asking;
     * permissions missing here are requested without a dialog.
     */
    public static HashMap<String, String> sPermissionDecriptions = new HashMap<String, String>() {
        {
            put(Manifest.permission.READ_PHONE_STATE, "《逃跑吧！少年》需向您申请移动设备的设备状态权限，目的是正常识别您的本机识别码，以便生成游客类型的账号；");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "《逃跑吧！少年》需向您申请读写外部存储权限，用于头像设置、个人空间上传相册、好友或家族聊天、下载文件到本地或者打开使用本地文件；");
            put(Manifest.permission.RECORD_AUDIO, "《逃跑吧！少年》需向您申请录音权限，用于聊天语音；");
            put(Manifest.permission.ACCESS_FINE_LOCATION, "《逃跑吧！少年》需向您申请访问位置权限，用于向您推荐您附近的玩家，若无该权限则无法使用附近的人功能");
            put(Manifest.permission.CAMERA, "《逃跑吧！少年》需向您申请访问摄像头权限，用于使用扫码功能，若无该权限则无法使用该功能");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "《逃跑吧！少年》需向您申请存储权限，用于头像设置、个人空间上传相册，若无该权限则无法使用该功能");
            put("com.android.permission.GET_INSTALLED_APPS", "《逃跑吧！少年》需向您申请获取应用程序清单信息权限，用于扫描您的应用程序列表。");
            put(Manifest.permission.ACCESS_COARSE_LOCATION, "《逃跑吧！少年》需向您申请访问位置权限，用于向您推荐您附近的玩家，若无该权限则无法使用附近的人功能");
        }
    };
    /**
     * The startup explanation is the phone-state text followed directly by the external-storage
     * write text.
     */
    static public String sInitPermissionDecription = sPermissionDecriptions.get(Manifest.permission.READ_PHONE_STATE) + sPermissionDecriptions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    
    /**
     * Callers pass positions in this array to the request methods, so reordering entries changes
     * which permission each index requests.
     */
    private String[] allPermissions = 
    	{
    		"android.permission.READ_PHONE_STATE", 
    		"android.permission.WRITE_EXTERNAL_STORAGE", 
    		"android.permission.RECORD_AUDIO", 
    		"android.permission.CAMERA", 
    		"android.permission.READ_CONTACTS", 
    		"android.permission.ACCESS_FINE_LOCATION", 
    		"android.permission.READ_CALENDAR", 
    		"android.permission.READ_SMS",
    		"android.permission.BODY_SENSORS",
    		"android.permission.READ_EXTERNAL_STORAGE",
			"com.android.permission.GET_INSTALLED_APPS",
			Manifest.permission.ACCESS_COARSE_LOCATION
    	};
    
    /**
     * Returns the index of the last entry containing key as a substring, or -1 when none does. For
     * example, "STORAGE" matches entries 1 and 9 and returns 9, and "LOCATION" returns 11.
     */
    int transferPermissionId(String key)
    {
    	int id = -1;
    	for(int i = 0; i < allPermissions.length; i++)
    	{
    		if(allPermissions[i].contains(key))
    			id = i;
    	}
    	return id;
    }
    
    public void RequestOnePermission(Activity activity, int index)
    {
    	// Reports the outcome to Unity as "1" for granted and "0" otherwise.
    	RequestOnePermission(activity, index, new PermissionManager.permissionCallback() {
			@Override
			public void callback(boolean is_ok) {
				UnityPlayer.UnitySendMessage("PermissionListener", "OnRequestPermissionResult", is_ok ? "1" : "0");
			}
		});
    }
    
    /**
     * Requests only a permission with dangerous base protection that a system app defines and that
     * is not yet granted; one already granted sets the flag at once. The outcome lands in
     * is_getAppListPermission; lookup failures are logged and leave the flag as it was.
     */
    public void allowGetAppListPermission(Activity activity, String permission) {
		try {
			int id = transferPermissionId(permission);
			// -1 means no table entry contains the given text, so nothing is requested.
			if (id == -1){
				Log.e("UnityPermissionChecker", "permission id is null");
				return;
			}
			String thepermission = allPermissions[id];
			// Both lookups throw NameNotFoundException for an unknown permission or defining
			// package, which the catch below logs.
			PermissionInfo pi = activity.getPackageManager().getPermissionInfo(thepermission, 0);
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(pi.packageName, 0);

			// 仅申请由系统应用定义的危险级别权限
			if (pi != null && ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				if (PermissionChecker.checkSelfPermission(activity, thepermission) != PackageManager.PERMISSION_GRANTED) {
					Log.d("UnityPermissionChecker", "request permission");
					RequestOnePermission(activity, id,
							new PermissionManager.permissionCallback() {
								@Override
								public void callback(boolean is_ok) {
									// Set only when PermissionManager reports back, so
									// isGetAppListPermission returns the old value until then.
									is_getAppListPermission = is_ok;
								}
							});
				}else{
					Log.d("UnityPermissionChecker", "not permission info");
					is_getAppListPermission = true;
				}
			}
		}catch (Exception e){
			Log.e("UnityPermissionChecker", "get permission info failed : " + e);
		}

	}

	public boolean isGetAppListPermission() {
		return is_getAppListPermission;
	}

    public void RequestOnePermission(Activity activity, int index, PermissionManager.permissionCallback callback)
	{
		// The index must lie in 0..11. PermissionManager's onCreate reads these statics, so a
		// second call before the first activity closes replaces the first request's permission and
		// callback.
		PermissionManager.m_permission = allPermissions[index];
		PermissionManager.m_callback = callback;
		Intent intent = new Intent(activity, PermissionManager.class);
		Log.d("PermissionChecker: ", "manager.RequestAudioPermission");
		activity.startActivity(intent);
	}
    
    public void RequestPermission(Activity activity, int[] permissions)
    {
    	sNeedAgreemRequestPermission.clear();
    	List<String> permissionlist = new ArrayList<String>();
    	// Each value is an index into allPermissions and already granted ones are dropped; for
    	// example, {0, 2} with phone state granted requests only RECORD_AUDIO.
    	for(int i = 0; i < permissions.length; i++)
    	{
    		String permission = allPermissions[permissions[i]];
    		if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
    			Log.d("PermissionChecker: ", "true RequestPermission" + permissions[i]);
    			permissionlist.add(permission);
			}
    	}
    	
    	int count = permissionlist.size();
    	// With nothing left to ask, no request is made. Code 99 differs from PermissionManager's
    	// 1322, and the result goes to the given activity's own onRequestPermissionsResult.
    	if (count > 0) {
    		String[] pars = new String[count];
    		permissionlist.toArray(pars);
    		ActivityCompat.requestPermissions(activity, pars, 99);
		}
    }
    
    /**
     * Adds readNum to the stored deny count only while it is below 2: 0 plus 1 gives 1, 1 plus 3
     * gives 4, and 2 stays 2. The value is written back in every case.
     */
    public static void UpdatePermissionDenyShare(Activity activity, int readNum)
    {
    	SharedPreferences  sp = activity.getSharedPreferences("permission_share", Context.MODE_PRIVATE);
    	int permission_deny_times = sp.getInt("permission_deny_count", 0);
    	if(permission_deny_times < 2)
    		permission_deny_times += readNum;
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt("permission_deny_count", permission_deny_times);
    	editor.apply();
    }
    
    /**
     * Below API 23 this returns false. With isInit true, only packages in
     * sAutoTriggerRequestPermissionPackages go on to CheckNecessaryPermission; with isInit false,
     * only packages outside that list do.
     */
    public static boolean CheckRequestNeedPermission(Activity activity, boolean isInit)
    {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 一部分渠道会自动触发系统权限弹窗
			String packageName = activity.getPackageName();
			if(isInit) {
				if (!sAutoTriggerRequestPermissionPackages.contains(packageName)) {
					return false;
				}
			} else {
				if (sAutoTriggerRequestPermissionPackages.contains(packageName)) {
					return false;
				}
			}
			return CheckNecessaryPermission(activity);
		}
		return false;
    }
    
    private static boolean CheckNecessaryPermission(Activity activity)
    {
    	//return true => can initial and try request permission
    	//return false => already forbidden, just reject
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    	{
			// Each flag stays true when its permission is granted and turns false only when it is
			// missing and no rationale is advised; a missing permission with a rationale returns
			// true at once.
			boolean imeiGrant = true;
    		int err = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
    		if(PackageManager.PERMISSION_GRANTED != err)
    		{
    			imeiGrant = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);
    			if (imeiGrant) {
					return true;
				}
    		}
    		
    		boolean dcimGrant = true;
    		err = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    		if(PackageManager.PERMISSION_GRANTED != err)
    		{
    			dcimGrant = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    			if (dcimGrant) {
					return true;
				}
    		}
    		
    		// Both missing without a rationale returns true only while the stored deny count is 0.
    		// For example, phone state granted and storage denied without rationale leaves
    		// imeiGrant true and returns false.
    		if(!imeiGrant && !dcimGrant) {
    			SharedPreferences sp = activity.getSharedPreferences("permission_share", Context.MODE_PRIVATE);
    			int permissionDenyTimes = sp.getInt("permission_deny_count", 0);
    			if(permissionDenyTimes == 0) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    private static List<String> sNeedAgreemRequestPermission = new ArrayList<String>();
	/**
	 * CheckRequestNeedPermission matches the app's own package name against these entries exactly.
	 */
	private static List<String> sAutoTriggerRequestPermissionPackages = new ArrayList<String>() {
		{
			this.add("com.melrerix.dmmdzz.nearme.gamecenter");
			this.add("com.melrerix.dmmdzz.qihoo");
			this.add("com.melrerix.dmmdzz.mi");
			this.add("com.melrerix.dmmdzz.baidu");
			this.add("com.melrerix.dmmdzz.kuaishou");
			this.add("com.melrerix.dmmdzz.uc");
			this.add("com.melrerix.dmmdzz.wdj");
			this.add("com.melrerix.dmmdzz.am");
			this.add("com.melrerix.dmmdzz.sougou");
			this.add("com.melrerix.dmmdzz.m4399");
			this.add("com.melrerix.dmmdzz.vivo");
		}
	};
}
