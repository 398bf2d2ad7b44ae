/*
 * A helper activity whose work is chosen by the int extra FUN_TYPE: it either relaunches a Unity
 * activity or starts a logcat dump. On the restart path, a background thread waits for the process
 * named in UNITY_PROCESS_NAME to leave the running-process list, or for TIME_OUT to pass. It then
 * starts, on the UI thread, the activity class named in UNITY_ACTIVITY_NAME, finishes itself and
 * kills its own process. On the log path, it passes a pid and a path to OutputLogTool and finishes
 * when that tool's callback fires.
 */
package com.melrerix.dmmdzz;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class TemporaryActivity extends Activity
{
	// 重启Unity
	public int RESTART_UNITY = 0;

	public int LOGCAT_OUTPUT_TEXT = 1;

	private int m_funType;

	public static String FUN_TYPE = "FUN_TYPE";

	public static String UNITY_PROCESS_NAME = "UNITY_PROCESS_NAME";

	public static String UNITY_ACTIVITY_NAME = "UNITY_ACTIVITY_NAME";

	private static long TIME_OUT = 1000;

	public static String TAG = TemporaryActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing FUN_TYPE extra yields 0, which equals RESTART_UNITY, so a bare intent takes
		// the restart path.
		m_funType = intent.getIntExtra(FUN_TYPE, 0);
		if (m_funType == RESTART_UNITY)
		{
			RestartUnity(intent);
		} else if (m_funType == LOGCAT_OUTPUT_TEXT)
		{
			logCatOutputText(intent);
		}
	}

	// 等待unity所有进程关闭重新打开
	private void RestartUnity(Intent intent)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String unityProcessName = intent.getStringExtra(UNITY_PROCESS_NAME);
					long startTime = System.currentTimeMillis();
					// The loop re-queries the process list back to back, with no pause. It ends as
					// soon as the process is absent, or once more than TIME_OUT ms (1000) have
					// passed, so a lingering process delays the relaunch by only about a second.
					while (isProcessAlive(TemporaryActivity.this, unityProcessName))
					{
						long currentTime = System.currentTimeMillis();
						if ((currentTime - startTime) > TIME_OUT)
						{
							break;
						}
					}
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								String activityName = getIntent().getStringExtra(UNITY_ACTIVITY_NAME);
								// A null or unknown class name throws here; the catch logs it and
								// the finally block still runs.
								Intent startIntent = new Intent(TemporaryActivity.this, Class.forName(activityName));
								startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								startActivity(startIntent);
								overridePendingTransition(0, 0);
								Log.v(TAG, "RestartSuccess");
							} catch (Exception e)
							{
								e.printStackTrace();
							} finally
							{
								// Both steps run whether or not startActivity succeeded, so this
								// helper's process always ends after a restart attempt.
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void logCatOutputText(Intent intent)
	{
		try
		{
			OutputLogTool.getInstance().setCallback(new OutputLogTool.OutputPreCallback()
			{
				@Override
				public void prefection()
				{
					// OutputLogTool calls this back to close the activity once its work is ready.
					TemporaryActivity.this.finish();
				}
			});

			// A missing "pid" extra falls back to 0 and is passed on unchanged.
			int pid = intent.getIntExtra("pid", 0);
			String savePath = intent.getStringExtra("path");
			OutputLogTool.getInstance().getAndroidLog(pid, savePath);
		} catch (Exception e)
		{
			Log.e(TAG, "Error : " + e);
		}
	}

	// 监听unity进程销毁
	private boolean isProcessAlive(Context context, String processName)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		for (int i = 0; i < list.size(); i++)
		{
			// If processName is null, equals never matches, so the method returns false and the
			// wait loop exits at once.
			if (list.get(i).processName.equals(processName))
			{
				return true;
			}
		}
		return false;
	}
}
