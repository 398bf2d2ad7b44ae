/*
 * Starts a WebViewActivity carrying a "type" extra, but on API 23 and later only once
 * READ_EXTERNAL_STORAGE is granted. When it is missing, the class puts the permission and a
 * callback into PermissionManager's static fields and launches that activity. That callback then
 * either opens the page or shows a long toast.
 */
package com.CALRIDOR.BDemo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.melrerix.android.ActivityCompat;

public class ImagePickerTools {

	/**
	 * Shared by the grant check and the request, so both concern the same permission.
	 */
	String m_permission = Manifest.permission.READ_EXTERNAL_STORAGE;
	
	/**
	 * Opens the picker directly when storage read is already granted, or when the SDK level is
	 * below 23; otherwise it goes through PermissionManager first.
	 */
	public void TakePhoto(final Context context, String type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(context, m_permission)
					== PackageManager.PERMISSION_GRANTED) {
				openImagePickerTools(context, type);
			} else {
				openPermissionManager(context, type);
			}
		} else {
			openImagePickerTools(context, type);
		}
		
	}
	
	// 先申请存储权限，授予后再打开图片选择页面
	private void openPermissionManager(final Context context, final String type) {
		// Both static fields must be set before startActivity, since PermissionManager reads them
		// in onCreate and clears them when it finishes.
		PermissionManager.m_permission = m_permission;
		PermissionManager.m_callback = new PermissionManager.permissionCallback() {
			
			@Override
			public void callback(boolean is_ok) {
				if(is_ok) {
					openImagePickerTools(context, type);
				}
				else {
					Toast.makeText(context, "未申请储存权限，无法使用此功能", Toast.LENGTH_LONG).show();
				}
			}
		};
		Intent intent = new Intent(context, PermissionManager.class);
		Log.d("PermissionChecker: ", "manager.RequestAudioPermission");
		context.startActivity(intent);
	}
	
	private void openImagePickerTools(Context context, String type) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

}
