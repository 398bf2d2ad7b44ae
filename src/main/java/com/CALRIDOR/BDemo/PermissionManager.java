/*
 * Runs one runtime permission request inside its own activity, taking the permission and result
 * callback from static fields that the caller fills before starting it. onCreate checks the grant.
 * If it is missing, the activity either asks the system directly or first shows an explanation
 * dialog, and the answer returns through onRequestPermissionsResult. Each outcome ends in
 * ClosePermission, which clears both fields and finishes, so one launch serves one request.
 */
package com.CALRIDOR.BDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.melrerix.android.ActivityCompat;
import com.melrerix.android.PermissionChecker;
import com.melrerix.dmmdzz.CommonApplication;
import com.unity3d.player.UnityPlayer;

public class PermissionManager extends Activity {
	/**
	 * Request code for the system call; onRequestPermissionsResult ignores results with any other
	 * code but still closes.
	 */
	public static int m_id = 1322;
	public static String m_permission;
	public static permissionCallback m_callback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RequestAudioPermission();
	}
	
	public void RequestAudioPermission()
	{
		// A null permission counts as granted, so the activity reports success and closes at once.
		if(m_permission == null || PermissionChecker.checkSelfPermission(this, m_permission) == PackageManager.PERMISSION_GRANTED)
		{
			if(m_callback != null) {
				m_callback.callback(true);
			}
			else {
				// With no callback set, the result goes to Unity's PermissionListener object as
				// the string "0".
				UnityPlayer.UnitySendMessage("PermissionListener", "OnRequestPermissionResult", "0");
			}
			ClosePermission();
		}
		else
		{
			// Only channel "MUF" skips the explanation dialog and asks the system at once.
			if(CommonApplication.mChannelName.equals("MUF")){
				requestPermission(this, m_permission);
			}else {
				explainAndRequestPermission(m_permission);
			}
		}
	}
	
	void explainAndRequestPermission(String permission)
	{
		// The dialog appears only for permissions that have a description; others go to the system
		// at once. An outside touch cannot close it; back closes it as a refusal.
		if(UnityPermissionChecker.sPermissionDecriptions.containsKey(permission))
		{
			final Activity activity = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(UnityPermissionChecker.sPermissionDecriptions.get(permission));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					requestPermission(activity, permission);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					m_callback.callback(false);
					ClosePermission();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setInverseBackgroundForced(false);
			dialog.show();
		}
		else
		{
			requestPermission(this, permission);
		}
	}

	private void requestPermission(Activity activity, String permission) 
	{
		String[]permissions = new String[]{permission};
    	ActivityCompat.requestPermissions(activity, permissions, m_id);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("PermissionManager: ", "RequestPermission result");
		if(m_id == requestCode) 
		{
			// Only the first entry counts; an empty array, as when the request is interrupted,
			// counts as refusal.
			boolean isPermissionGranted = grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			m_callback.callback(isPermissionGranted);
		}
		ClosePermission();
	}
	
	void ClosePermission()
	{
		// Clearing the statics stops a later launch from reusing this request's permission or
		// callback.
		m_permission = null;
		m_callback = null;
		this.finish();
	}
	
	@FunctionalInterface
	public interface permissionCallback
	{
		void callback(boolean is_ok);
	}
}
