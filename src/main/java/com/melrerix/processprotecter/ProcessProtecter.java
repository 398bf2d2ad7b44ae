/*
 * Watches for installed apps whose package names come from a JSON list and reports the first one
 * found to a Unity game object. ProtectProcess fills the list and starts a single background
 * thread. While the continue flag is set, that thread calls CheckInstalledApk and then sleeps 10
 * seconds. ExitThread, or a call with the switch off, clears the flag, so the loop ends after its
 * current sleep. Both list methods are synchronized on the instance, so a refresh never
 * interleaves with a scan.
 */
package com.melrerix.processprotecter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessProtecter {
    static final String Unity_Gameobject_Name = "AndroidProcessProtecter";
    static final String LOG_TAG = "ProcessProtecter";

    private ArrayList<String> m_CheatList = new ArrayList<>();

    private Activity m_Activity;

    private int m_SdkVersion;
    public Thread m_ProtectThread = null;
    private volatile boolean m_IsContinue = true;//线程是否继续运行标志
    /**
     * Static, so it is shared by all instances; the loop resets it on exit, and a new thread is
     * started only while it is false.
     */
    public static boolean IS_STARTED = false;//线程是否启动运行标志

    private boolean m_IsNoPermission = false;//是否缺少权限
    private String m_Param;

    public void Initialize(Activity activity)
    {
        Log.v(LOG_TAG, "ProcessProtecter Initialize");
        m_Activity = activity;
    }

    public synchronized void ProtectProcess(String json)
    {
        // The list is cleared before parsing. A malformed call therefore leaves any running thread
        // polling an empty list, because the flag is not touched in the catch.
        m_CheatList.clear();
        try {
            JSONObject obj = new JSONObject(json);

            // optInt yields 0 when "onOff" is absent, which counts as off. getJSONArray throws
            // when "cheat_list" is missing, and the catch below handles that.
            int isOn = obj.optInt("onOff");
            JSONArray cheatList = obj.getJSONArray("cheat_list");
            // For {"onOff":1,"cheat_list":[{"list":"a.b"},{"list":""}]} only "a.b" is added,
            // because empty names are skipped.
            if (isOn == 1 && !m_IsNoPermission && cheatList.length() > 0)
            {
                for (int i = 0, size = cheatList.length(); i < size; i++)
                {
                    JSONObject cheatObj = cheatList.getJSONObject(i);
                    String cheatName = cheatObj.optString("list");

                    if (!cheatName.equals(""))
                    {
                        m_CheatList.add(cheatName);
                    }
                }

                // At most one polling thread runs at a time. A later call refreshes the list and
                // keeps a thread that was asked to stop running.
                m_IsContinue = true;
                if (!IS_STARTED)
                {
                    IS_STARTED = true;
                    StartThread();
                }
            }
            else
            {
                // An empty list or a switched-off call stops the thread the next time its loop
                // tests the flag.
                m_IsContinue = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ExitThread()
    {
        Log.v(LOG_TAG, "ExitThread");
        m_IsContinue = false;
    }

    private void StartThread()
    {
        m_ProtectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(LOG_TAG, "ProcessProtect Thread Starts");
                while (m_IsContinue)
                {
                    if (!m_CheatList.isEmpty())
                    {
                        CheckInstalledApk();
                    }

                    try {
                        // This sleep sets the polling period, and it means a stop request can take
                        // up to 10 seconds to take effect. An interrupt only cuts the sleep short;
                        // the loop goes on while the flag is set.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared so that a later ProtectProcess call can start a fresh thread.
                IS_STARTED = false;
            }
        });
        m_ProtectThread.start();
    }

    private synchronized void CheckInstalledApk()
    {
        for (String name : m_CheatList)
        {
            PackageManager pm;
            ApplicationInfo app;
            try
            {
                pm = m_Activity.getPackageManager();
                if (pm == null)
                {
                    return;
                }

                // Throws NameNotFoundException when the package is not installed, which skips to
                // the next name.
                app = pm.getApplicationInfo(name, PackageManager.GET_GIDS);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                continue;
            }

            Log.v(LOG_TAG, "Found Cheat Process! Report to Unity, ProcessName:" + name);
            // Stored in a field because the UI-thread runnable reads it later; the label is the
            // app's display name, e.g. "0&Some App".
            m_Param = "0&" + pm.getApplicationLabel(app).toString();

            m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnProtectProcess", m_Param);
                }
            });

            // Reports one app per scan, so the same installed app is reported again on every
            // 10-second pass.
            break;//只要发现一个就可以了
        }
    }
}
