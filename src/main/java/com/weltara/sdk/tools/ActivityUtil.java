/*
 * Singleton that tracks the current Activity through a weak reference and uses it to run work on
 * the UI thread, show toasts and post progress notifications described by JSON. setCurrentActivity
 * must be called before the other methods can reach an Activity; getCurrentActivity returns null
 * if none was set or the Activity has been collected. runTaskOnUIThread runs work inline on the
 * main thread, posts it through the Activity otherwise, and starts a plain new thread when there
 * is no Activity. UpdateNotification parses its JSON with JsonUtil, builds a progress notification
 * and, on API 26+, registers a notification channel. The notification manager, builder and last
 * notification live in instance fields that are replaced on each call.
 */
package com.weltara.sdk.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityUtil
{
    private static final String TAG = "ActivityUtil";

    /**
     * Created eagerly; the private constructor means getInstance is the only way to reach it.
     */
    private static ActivityUtil mInstance = new ActivityUtil();

    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    Notification notify;
    /**
     * A weak reference, so holding the Activity here does not keep it alive after it is destroyed;
     * get() then returns null.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private ActivityUtil()
    {
    }

    public static ActivityUtil getInstance()
    {
        return mInstance;
    }

    /**
     * A null argument is logged with a stack trace and ignored, so the previously tracked Activity
     * stays current.
     */
    public void setCurrentActivity(Activity currentActivity)
    {
        if(currentActivity == null){
            Log.e(TAG, "setCurrentActivity, activity is null, stackTrace: " + getStackTrace(new Throwable()));
        }
        else{
            Log.d(TAG, "setCurrentActivity, activity: " + currentActivity.toString());
            sCurrentActivityWeakRef = new WeakReference<Activity>(currentActivity);
        }
    }

    /**
     * The stack trace is logged on null so the caller that asked for a missing Activity can be
     * found.
     */
    public Activity getCurrentActivity()
    {
        Activity activity = null;

        if(sCurrentActivityWeakRef != null && sCurrentActivityWeakRef.get() != null) {
            activity = sCurrentActivityWeakRef.get();
        }

        if (activity == null){
            Log.w(TAG, "getCurrentActivity, activity is null, stackTrace: " + getStackTrace(new Throwable()));
        }

        return activity;
    }

    /**
     * In the third branch the runnable runs on a new background thread, not on the UI thread.
     */
    public static void runTaskOnUIThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        }
        else
        {
            Activity currentActivity = ActivityUtil.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(runnable);
            }
            else
            {
                new Thread(runnable).start();
            }
        }
    }

    /**
     * Any Throwable is swallowed, so a missing Activity just means no toast is shown.
     */
    public void ShowToast(final String sContent)
    {
        runTaskOnUIThread(new Runnable() {
            public void run() {
                try {
                    Activity activity = ActivityUtil.getInstance().getCurrentActivity();
                    Toast.makeText(activity, sContent, Toast.LENGTH_LONG).show();
                } catch (Throwable eError) {

                }
            }
        });
    }

    /**
     * Returns "" if printing the trace fails; the writers are closed whatever happens.
     */
    public static String getStackTrace(Throwable t)
    {
        String ret = "";

        StringWriter sw = null;
        PrintWriter pw = null;
        try
        {
            sw = new StringWriter();
            pw = new PrintWriter(sw);

            t.printStackTrace(pw);
            ret = sw.toString();
        }
        catch(Throwable t2)
        {
        }
        finally
        {
            if(pw != null)
            {
                try
                {
                    pw.close();
                }
                catch(Throwable t3)
                {
                }
            }

            if(sw != null)
            {
                try
                {
                    sw.close();
                }
                catch(Throwable t3)
                {
                }
            }
        }

        return ret;
    }

    /**
     * ntf_id and ntf_progress must be JSON strings holding integers, because they are cast to
     * String before parsing. A missing or numeric value throws, is logged, and no notification is
     * posted. ntf_vibrate_end counts only when it is exactly "true".
     */
    public void UpdateNotification (final String ntfJson)
    {

        runTaskOnUIThread(new Runnable() {
            public void run() {
                try
                {
                    Activity currentActivity = ActivityUtil.getInstance().getCurrentActivity();
                    JSONObject jsonobj = new JSONObject(ntfJson);

                    HashMap<String, Object> map = JsonUtil.jsonToHashMap(jsonobj);
                    int ntf_id = Integer.valueOf((String)map.get("ntf_id"));
                    String title = (String)map.get("ntf_title");
                    String content = (String)map.get("ntf_content");
                    String channel_id= map.get("ntf_channel_id") ==null ? currentActivity.getPackageName() : (String)map.get("ntf_channel_id");
                    String channel_name= map.get("ntf_channel_name") ==null ? currentActivity.getPackageName() : (String)map.get("ntf_channel_name");
                    int vibrate=  "true".equals(map.get("ntf_vibrate_end")) ? 1 :0;
                    int progress = Integer.valueOf((String)map.get("ntf_progress"));
                    // Out-of-range progress is reset rather than clamped, so 150 becomes 0, not
                    // 100.
                    if (progress > 100 || progress < 0) {
                        progress = 0;
                    }

                    Intent intent =currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName());
                    // Using ntf_id as the request code gives each notification id its own
                    // PendingIntent that reopens the app's launch activity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(currentActivity.getApplicationContext(), ntf_id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                    mNotifyManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);

                    mBuilder = new NotificationCompat.Builder(currentActivity);
                    // Looks up the small icon by the drawable name "app_icon"; the id is 0 if no
                    // such resource exists.
                    int icon = currentActivity.getResources().getIdentifier("app_icon","drawable",currentActivity.getPackageName());
                    mBuilder.setContentTitle(title).setContentText(content)
                            .setSmallIcon(icon)
                            .setContentIntent(pendingIntent);

                    mBuilder.setProgress(100, progress, false);
                    // 8.0+.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Notification channels exist only on API 26+.
                        NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_LOW);
                        // The channel is low importance with vibration and lights off, so frequent
                        // progress updates stay silent; the vibration on completion is done
                        // separately below.
                        notificationChannel.enableVibration(false);
                        notificationChannel.enableLights(false);
                        notificationChannel.setVibrationPattern(new long[]{0});
                        mNotifyManager.createNotificationChannel(notificationChannel);
                        mBuilder.setChannelId(channel_id);
                        notify = mBuilder.build();
                    }
                    else
                    {
                        notify = mBuilder.build();
                    }

                    // Auto-cancel removes the notification when the user taps it.
                    notify.flags |= Notification.FLAG_AUTO_CANCEL;

                    if(progress == 100 && vibrate==1 ){
                        vibrate(currentActivity,500);
                    }

                    // Posting again with the same ntf_id replaces the earlier notification, so
                    // repeated calls move one progress bar.
                    mNotifyManager.notify(ntf_id, notify);
                }
                catch(Throwable t) {
                    Log.e("Notification","Notification error = "+t.toString());
                }

            }
        });
    }

    /**
     * Vibrates for the given milliseconds through the system vibrator service.
     */
    public static void vibrate(final Activity activity, long milliseconds) {
        Vibrator vib =(Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
