/*
 * Tracks the window size and reports how far the game should inset its content for display
 * cutouts. SetFullWindows must run first: it stores the activity that the other methods use, lets
 * the window extend into short-edge cutouts on Android P and later, and caches the current width
 * and height. java_CheckResolution turns the cached size and cutout data into an inset value.
 * UpdateFlodScreen refreshes the cached size after a configuration change and sends it to Unity as
 * WIDTHxHEIGHT.
 */
package com.welridex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.unity3d.player.UnityPlayer;

public class CheckResolution {
    static Activity m_Activity = null;
    static final String Unity_Gamesetting_Name = "GameSettings";
    /**
     * Cached pixel size, which stays 0 until SetFullWindows runs.
     */
    static int last_Width = 0;
    static int last_Height = 0;

    static String LOG_TAG = "CheckResolution:";
    public static void  SetFullWindows(Activity pActiv)
    {
        m_Activity = pActiv;
       
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.P )
        {
            Window window = pActiv.getWindow();
            WindowManager.LayoutParams  lp  = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // From Android R the window bounds come from WindowMetrics; earlier versions fall back to
        // the display's real size.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R )
        {
            WindowManager manager = m_Activity.getWindowManager();
            WindowMetrics windowMetrics = manager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            last_Width = bounds.width();
            last_Height = bounds.height();
			
        }else{
            Point pointSize = GetScreenSizePoint();
            last_Width = pointSize.x;
            last_Height = pointSize.y;
        }

    }

    /**
     * The real size includes system bars. Below API 17 this returns 1 by 1.
     */
    static  Point GetScreenSizePoint(){
        Point p = new Point();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display disp = m_Activity.getWindowManager().getDefaultDisplay();
            disp.getRealSize(p);
            Log.d(LOG_TAG, "the screen real size is " + p.toString());
        }
        else{
            p.set(1,1);
        }
        return p;
    }


    @TargetApi(Build.VERSION_CODES.P)
    public static int java_CheckResolution(Activity activity){

        int AspectRatioWidth = 0;
        int RealHeight = 0;
        try
        {
            int ScreenWidthN =   (last_Width);
            int ScreenHeightN =  (last_Height);

            // Uses integer division: 2340/1080 gives 2 and sets 90, while 1920/1080 gives 1 and
            // leaves 0. A zero height throws, and the catch returns 0.
            int ScreenEF = ScreenWidthN / ScreenHeightN;
            if (ScreenEF >= 2)
            {
                RealHeight = 90;
            }
        }catch (Exception e){
            e.printStackTrace();
            return AspectRatioWidth;
        }


        // Before P there is no cutout API, so the ratio-based value is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return RealHeight;

        try
        {

            //getDisplayCutout
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            // When cutout rectangles are present, the larger of the left and right safe insets is
            // returned, e.g. 0 and 80 give 80. Without them the result is 0.
            if (cutout != null) {//手机屏幕存在异形屏
                if (cutout.getBoundingRects() != null && cutout.getBoundingRects().size() != 0) {

                    Log.d(LOG_TAG, "Alien: size:" + cutout.getBoundingRects());
                    return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                }
            }
            Log.d(LOG_TAG, "no AlienScreen");
            return AspectRatioWidth;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when reading the insets throws, for instance when there are no root insets
        // yet. It falls back to the ratio-based value.
        return RealHeight;
    }

    public static void UpdateFlodScreen(Context mycontext,Configuration newConfig){
        // On Android R and later the cache is always refreshed and reported.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R ){
            WindowManager manager = m_Activity.getWindowManager();
            WindowMetrics windowMetrics = manager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            last_Width = bounds.width();
            last_Height = bounds.height();

        }else {
            Point pointSize = GetScreenSizePoint();
            Log.d(LOG_TAG, "onConfigurationChanged: PointSize:" + pointSize);

            if ((last_Width != pointSize.x) || (last_Height != pointSize.y)) {
                // A pure width-height swap, e.g. 2340x1080 to 1080x2340, is taken as a rotation
                // and returns without updating or reporting. An unchanged size is still reported.
                if ((last_Height == pointSize.x) && (last_Width == pointSize.y)) {
                    return;
                }
                last_Width = pointSize.x;
                last_Height = pointSize.y;
            }
        }

        Log.d(LOG_TAG, "onConfigurationChanged: last_Width + last_Height:" + last_Width + "  "+ last_Height);

        UnityPlayer.UnitySendMessage("AndroidSDKAdapter", "ChangeScreen", last_Width + "x"+last_Height);
    }

}
