/*
 * Application start-up that makes MufAdapter the target activity of PermissionActivity, then
 * registers the lifecycle listener and runs CommonApplication's setup before its SDK
 * initialization.
 */
package com.melrerix.mufAdapter;

import android.app.Application;

import com.melrerix.dmmdzz.ActivityLifecycleListener;
import com.melrerix.dmmdzz.CommonApplication;
import com.melrerix.dmmdzz.PermissionActivity;

public class MufApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();
        PermissionActivity.targetClass = MufAdapter.class;


        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        CommonApplication.onCreate(this);
        CommonApplication.InitSDK();

    }
}
