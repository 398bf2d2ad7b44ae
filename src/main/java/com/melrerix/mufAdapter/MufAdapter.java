/*
 * Bridges a Unity game to the overseas login layer: Unity calls Initialize, Login, Logout and
 * CheckVPNproxy on this activity, which passes the work to the PlatformManager singleton and
 * replies through UnityPlayer.UnitySendMessage. Initialize must run before Login or Logout,
 * because it creates the platform adapters those calls use. Activity results go on to
 * PlatformManager so the Facebook and Google sign-in flows can finish. Login replies with an
 * '&'-separated string, while Logout replies with a JSON SdkResult built by Gson.
 */
package com.melrerix.mufAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.welridex.CheckResolution;
import com.melrerix.dmmdzz.UnityPlayerActivity;
import com.melrerix.oversea.IAccountCallBackLister;
import com.melrerix.oversea.PlatformManager;
import com.melrerix.oversea.UserData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.alrivia.newinstall.DMMLaunchUtility;
import com.alrivia.newinstall.LaunchEventType;
import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MufAdapter extends UnityPlayerActivity {


    public static  final  String LOG_TAG = "MuTongAdapter";

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class; the Unity
     * scene must contain an object with exactly this name for the replies to arrive.
     */
    public static  final String Unity_Gameobject_Name = "AndroidSDKAdapter";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Nested in SdkResult as its data field; Gson writes it as an object with openKey and openId
     * keys.
     */
    private class SdkBindResult{
        public String openKey = "";
        public String openId = "";
    }

    /**
     * JSON shape that Logout sends to Unity. On failure only code is set, so loginType stays 0 and
     * data stays null, and Gson leaves null fields out by default.
     */
    private class SdkResult{
        public int code = 0;
        public int loginType = 0;
        public SdkBindResult data;

    }

    /**
     * Must be called before Login or Logout, because it stores the activity and creates both
     * adapters inside PlatformManager. fb_appid is passed on as gameKey, and the Google adapter
     * uses gameKey as its server client ID.
     */
    public  void Initialize(Activity activity,String app_name_space,String fb_appid) {
        PlatformManager.Instance().platformInit(activity, app_name_space, fb_appid);
    }

    /**
     * Sends ret to the Unity method named argString on the adapter GameObject.
     */
    public  static  void InformUnity(String argString,String ret){
        UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,argString,ret);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the Facebook callback manager and the Google sign-in handler
        // both see each result; the Google adapter acts only on its own request code.
        PlatformManager.Instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getInstalledAppsPermission() {
    }

    // Sends the names of all network interfaces to Unity, separated by '|'
    public  void CheckVPNproxy()
    {
        try {
            // Collections.list turns the Enumeration into a List; for example interfaces lo and
            // wlan0 give "lo|wlan0|", with a trailing '|'.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String allName = "";
            for (NetworkInterface intf : interfaces) {
                allName += intf.getName()+"|";
            }
            InformUnity("CheckVPNproxyResult",allName);
        }catch (Exception ie)
        {
            // On any exception the stack trace is printed and Unity gets no CheckVPNproxyResult
            // message.
            ie.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMMLaunchUtility.alriViaEventThread(LaunchEventType.NewIClick);
        super.onCreate(savedInstanceState);
        com.welridex.CheckResolution.SetFullWindows(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("MuTongAdapter", "onConfigurationChanged");
        com.welridex.CheckResolution.UpdateFlodScreen(this,newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * thirdPartyLoginType must be OverseaConfig.FB_LOGIN (7) or GOOGLE_LOGIN (8); any other value
     * fails at once. OnLogin receives "0&uid&token" on success or "1&code&errorInfo" on failure,
     * e.g. "1&1002&User canceled login" after a Facebook cancel.
     */
    public void Login(int thirdPartyLoginType) {

        PlatformManager.Instance().platformLogin(thirdPartyLoginType, new IAccountCallBackLister() {
            @Override
            public void onSuccess(int code, UserData userData) {
                Log.e(LOG_TAG, "onSuccess: code : "+code+",userData: "+userData.toString());
                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"OnLogin","0&"+
                                userData.getUid() +"&" + userData.getToken());
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                Log.e(LOG_TAG, "onFailed: code : "+code+",errorInfo: "+errorInfo);
                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"OnLogin",
                        "1&"
                        +code+"&"
                        +errorInfo
                        );
            }
        });
    }

    /**
     * Runs the account-switch flow: the platform signs out and signs in again, and PlatformManager
     * turns the outcome into SWITCH_ACCOUNT_* codes. OnLogout gets JSON, e.g.
     * {"code":1003,"loginType":8,"data":{...}} after switching to a different Google account.
     */
    public void Logout(int loginType)
    {
        PlatformManager.Instance().platformLogout(loginType, new IAccountCallBackLister() {
            @Override
            public void onSuccess(int code, UserData userData) {
                SdkResult result = new SdkResult();
                result.code = code;
                result.loginType = userData.getAccountType();

                result.data = new SdkBindResult();
                result.data.openId = userData.getUid();
                result.data.openKey = userData.getToken();

                Gson gson = new Gson();
                String msg = gson.toJson(result);

                Log.d(LOG_TAG, "onSuccess,msg : "+msg);

                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"OnLogout",msg);
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                // Only the code reaches Unity, e.g. {"code":1006,"loginType":0} when the same
                // account signs in again; errorInfo is only logged.
                SdkResult result = new SdkResult();   
                result.code = code;      

                Gson gson = new Gson();                              
                String msg = gson.toJson(result);  

                Log.d(LOG_TAG, "onFailed,errorInfo : "+errorInfo);

                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"OnLogout",msg);              
            }
         });
    }


}
