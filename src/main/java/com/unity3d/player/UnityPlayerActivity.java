/*
 * Shows the Unity player as the activity's whole content and forwards pause, resume, focus changes
 * and destroy to it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.CALRIDOR.BDemo.UnityPlayerEx;

/**
 * The activity Unity runs in: it shows the player and passes the lifecycle on to it.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer mUnityPlayer;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity is both the player's context and the listener for its unload and quit
        // events.
        mUnityPlayer = new UnityPlayerEx(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // When the player unloads, the whole task goes to the background instead of the activity
        // finishing.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted()
    {
    }

    @Override protected void onDestroy()
    {
        // The player is torn down before the activity's own destroy runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
