/*
 * Feeds activity lifecycle events into two singletons. Create, Start, Pause and Destroy each store
 * a time for the activity under that label in RecordTimeUtils, and Resume makes the activity
 * ActivityUtil's current one. Stop and SaveInstanceState are ignored.
 */
package com.melrerix.dmmdzz;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrivia.newinstall.RecordTimeUtils;
import com.weltara.sdk.tools.ActivityUtil;

/**
 * Records each activity's Create, Start, Pause and Destroy times for the start-up statistics and
 * keeps ActivityUtil pointed at the activity in front.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * The application is not kept, because each callback needs only the activity it is given.
     */
    public ActivityLifecycleListener(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        RecordTimeUtils.Instent().setTime(activity, "Create");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        RecordTimeUtils.Instent().setTime(activity, "Start");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing clears this on pause or destroy, so it stays on the last activity resumed.
        ActivityUtil.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        RecordTimeUtils.Instent().setTime(activity, "Pause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        RecordTimeUtils.Instent().setTime(activity, "Destroy");
    }
}
