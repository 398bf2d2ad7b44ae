/*
 * Mirrors Android activity callbacks, each taking a Context first, so a host activity can forward
 * its events to an implementer. BaseChannel implements every one as an empty default.
 */
package com.melrerix.gamesdk_utils.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface LifeCycleInterface {
    public void onCreate(Context activity,Bundle savedInstanceState);
    public void onStart(Context context);
    public void onResume(Context context);
    public void onPause(Context context);
    public void onStop(Context context);
    public void onDestroy(Context context);
    public void onRestart(Context context);
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
    public void onNewIntent(Context context,Intent intent);
    /**
     * GooglePlatform overrides this to finish sign-in when requestCode matches its own code.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
