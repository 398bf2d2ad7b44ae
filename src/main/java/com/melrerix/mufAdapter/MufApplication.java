package com.melrerix.mufAdapter;

import android.app.Application;

import com.melrerix.dmmdzz.ActivityLifecycleListener;
import com.melrerix.dmmdzz.CommonApplication;

public class MufApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();


        // Registered before the shared setup runs, so the listener sees every activity created
        // after this point.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        CommonApplication.onCreate(this);
        CommonApplication.InitSDK();

    }
}
