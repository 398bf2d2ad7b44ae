/*
 * Startup gate that shows the license and privacy consent screen and then hands off to the
 * activity in targetClass. onCreate reads two flags from the "share" preferences. When consent is
 * recorded and no update is pending, it goes straight to the permission notice or to next().
 * Otherwise it shows the consent layout: its links open PrivatePolicyActivity through jumpLink,
 * and its start button leads to the same two paths. next() is reached only through these paths,
 * and the static isOpenUrl is shared with PrivatePolicyActivity, which clears it on close.
 */
package com.melrerix.dmmdzz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.CALRIDOR.BDemo.UnityPermissionChecker;
import com.alrivia.newinstall.DMMLaunchUtility;
import com.alrivia.newinstall.LaunchEventType;

import java.io.File;

public class PermissionActivity extends Activity implements View.OnClickListener {
    final String LOG_TAG = "PermissionActivity";
	/**
	 * Set while a policy page is open, so repeated link taps start only one PrivatePolicyActivity;
	 * only that activity's close button clears it.
	 */
	public static boolean isOpenUrl = false;
	/**
	 * Guards the start button against double taps; it is never reset, so after the first tap the
	 * button does nothing more in this activity.
	 */
	public boolean is_clickedBtn=false;
	/**用户协议*/
	public static final String agreementTitle = " 使用许可及服务协议 ";
	public static final String agreement = "https://update.publisher.example/hide/dmm_agreement.html";
	/**用户隐私*/
	public static final String protocolTitle = " 隐私政策 ";
	public static final String protocol = "https://update.publisher.example/hide/protocol_tpbsn.html";

	/** 儿童隐私*/
	public static final String protocolChildTitle = "儿童隐私政策 ";
	public static final String protocalChild = "https://update.publisher.example/hide/children_privacy_tpbsn.html";

	public static int startOrientation = 1;
    /**
     * Read by next() but never assigned in this class, so it has to hold the activity to open
     * before next() runs.
     */
    public static Class targetClass;

	private boolean needRequestPermission;//是否需要请求权限
	TextView updateInfo;//更新信息
    TextView serviceBtn;
	Button startBtn;
	Button quitBtn;
	private ImageView imageContentBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearUnityVerIfMetadataMissing();
        DMMLaunchUtility.init(this);
        DMMLaunchUtility.alriViaEventThread(LaunchEventType.IconClick);//点击icon入口

        SetFullScreen();
        SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
        // isReaded is set once consent was given; isProtocolUpdate together with isReaded forces
        // the consent layout again and reveals the updateInfo notice, and next() clears it.
        boolean isReaded = share.getBoolean("isReaded", false);
        boolean isProtocolUpdate = share.getBoolean("isProtocolUpdate",false);
        // Computed once here; both the fast path below and the start button branch on it to choose
        // the permission notice over next().
        needRequestPermission = UnityPermissionChecker.CheckRequestNeedPermission(this,true);
        Log.d(LOG_TAG,"needRequestPermission:" + needRequestPermission);
		if (isReaded && !isProtocolUpdate){//不需要展示隐私，更新提示
			if (needRequestPermission) {
				SetRequestPermissionView();
			}
			else{
				next();
			}
		}
		else{
			setContentView(R.layout.permission_activity_layout);
			serviceBtn = findViewById(R.id.serviceBtn);
			startBtn = findViewById(R.id.startBtn);
			quitBtn = findViewById(R.id.quitBtn);
			startBtn.setOnClickListener(this);
			quitBtn.setOnClickListener(this);
			imageContentBg = findViewById(R.id.contentBg);

			updateInfo = findViewById(R.id.p0);
			if (isReaded && isProtocolUpdate){
				updateInfo.setVisibility(View.VISIBLE);
			}
			else {
				updateInfo.setVisibility(View.GONE);
			}
			// The span offsets below count characters of this string: 4 leading characters, the
			// 11-character agreement title at 4..15, a joining character, the 6-character privacy
			// title at 16..22, another joining character, then the 8-character children's title at
			// 23..31; changing any text here means recomputing them.
			String str = String.format("点击查看%s和%s和%s ",
					"《使用许可及服务协议》","《隐私政策》","《儿童隐私政策》" );
			SpannableString sp = new SpannableString(str);
			sp.setSpan(clickableSpan1,  4, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(clickableSpan2,  16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(clickableSpan3,  23, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
			// would only be drawn.
			serviceBtn.setMovementMethod(LinkMovementMethod.getInstance());
			serviceBtn.setText(sp);
		}
       Log.d(LOG_TAG,"onCreate");
    }
	/**锁定当前方向*/
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void lockScreenRotation() {
		if (startOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (startOrientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
    /**
     * Records consent by setting isReaded and clearing isProtocolUpdate, so the next launch skips
     * the consent layout. Device id and SDK setup are called here, after consent; then the game
     * activity in targetClass opens and this screen ends.
     */
    public void next() {
		DMMLaunchUtility.initDeviceId(this);
        CommonApplication.InitSDK();
        SharedPreferences i_share = getSharedPreferences("share", MODE_PRIVATE);
        SharedPreferences.Editor i_editor = i_share.edit();
        i_editor.putBoolean("isReaded", true);
    	i_editor.putBoolean("isProtocolUpdate", false);
        i_editor.apply();

        DMMLaunchUtility.alriViaEventThread(LaunchEventType.PrivacyConfirm);//同意隐私
        startActivity(new Intent(this, targetClass));
        finish();
    }
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.quitBtn://退出
				// Kills the whole process instead of finishing, so no consent is stored and
				// nothing else in the app keeps running.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case R.id.startBtn:
				if(is_clickedBtn)
					return;
				is_clickedBtn = true;
				// Same choice as the fast path in onCreate; the permission notice also ends in
				// next().
				if (needRequestPermission) {
					SetRequestPermissionView();
				}
				else{
					next();
				}
				break;
		}
	}
    /**
     * Each span calls jumpLink with its index (1 agreement, 2 privacy policy, 3 children's
     * policy); super.updateDrawState applies link styling such as the underline, then the color is
     * overridden with darkBlue.
     */
    ClickableSpan clickableSpan1 = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            jumpLink(1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.darkBlue) );
        }
    };
    ClickableSpan clickableSpan2 = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            jumpLink(2);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.darkBlue));
        }
    };
    ClickableSpan clickableSpan3 = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            jumpLink(3);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.darkBlue));
        }
    };
    /**
     * Maps 1, 2 and 3 to a policy URL and title and passes them as the "url" and "title" extras.
     * Any other n leaves the URL empty, so nothing opens, and taps are also ignored while
     * isOpenUrl is true.
     */
    void jumpLink(int n){
		String protocolUrl ="";
	    String title = "";
		if(n == 1) {
			protocolUrl = agreement;
			title = agreementTitle;
		}
	    else if(n == 2)
		{
			protocolUrl = protocol;
			title = protocolTitle;
		}
		else if(n == 3)
		{
			protocolUrl = protocalChild;
			title = protocolChildTitle;
		}
        if (!TextUtils.isEmpty(protocolUrl) && !isOpenUrl) {
			isOpenUrl = true;
			Intent intent = new Intent(this, PrivatePolicyActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", protocolUrl);
			startActivity(intent);
        }
    }
	/**
	 * Hides status and navigation bars in sticky immersive mode, with layout flags so content is
	 * laid out behind where the bars were.
	 */
	void SetFullScreen(){
    	Window window = getWindow();
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		window.getDecorView().setSystemUiVisibility(flags);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);//这段代码是为支持刘海屏而填
		}
	}
	/**
	 * Swaps to a blank layout and shows the permission description in a dialog. The OK button has
	 * no listener and only dismisses; outside touches are ignored, but any dismissal, by OK or by
	 * back, runs next(), so the flow always continues.
	 */
	void SetRequestPermissionView(){
		setContentView(R.layout.permission_activity_none_layout);
		setTheme(R.style.UnityThemeAlert);
		// Create the Alert box object.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(UnityPermissionChecker.sInitPermissionDecription);
		alertDialogBuilder.setPositiveButton("确定",null);
		AlertDialog mAlertDialog = alertDialogBuilder.create();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setInverseBackgroundForced(false);
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PermissionActivity.this.next();
				PermissionActivity.this.finish();
			}
		});
		mAlertDialog.show();
	}
	// Removes the cached unity.ver when the il2cpp metadata file is missing
	private void clearUnityVerIfMetadataMissing(){
		try {
			File externalFilesDir =getExternalFilesDir(null);
			if(!externalFilesDir.exists())
			{
				return;
			}
			String pkg_path = externalFilesDir.getPath();
			// Deletes il2cpp/unity.ver only when il2cpp/Metadata/global-metadata.dat is absent; a
			// false result from delete(), as for a file that is not there, is ignored.
			File filecheck = new File(pkg_path + File.separator + "il2cpp/Metadata/global-metadata.dat");
			if(!filecheck.exists())
			{
				filecheck = new File(pkg_path + File.separator + "il2cpp/unity.ver");
				filecheck.delete();
			}
		}
		catch (Exception e) {
			// Any exception, such as one from a null external files directory, is logged and
			// startup continues.
			Log.e("PrivatePolicyActivity"," get path failed, error :" + e +"!!! ");
		}
	}
}
