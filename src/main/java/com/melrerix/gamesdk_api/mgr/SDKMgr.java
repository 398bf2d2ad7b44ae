/*
 * Single entry point that routes login and activity results to a Google or Facebook channel. Each
 * channel is created lazily on first use and kept for the life of the singleton. init sets up both
 * channels, and login records the chosen type and delegates to that channel. onActivityResult
 * forwards to whichever channel the most recent login selected, so login must come before the
 * result arrives. haoyou separately queries the current Facebook user's friends.
 */
package com.melrerix.gamesdk_api.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melrerix.gamesdk_api.facebook.FaceBookPlatform;
import com.melrerix.gamesdk_api.google.GooglePlatform;
import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_utils.base.BaseChannel;
import com.melrerix.gamesdk_utils.config.ConstFileds;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;

public class SDKMgr {
    private final String TAG = getClass().getName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same channels and login type.
     */
    private static SDKMgr instance = new SDKMgr();
    public static SDKMgr getInstance() {
        return instance;
    }

    /**
     * Stays -1 until login runs; onActivityResult uses it to choose which channel receives the
     * result.
     */
    private int m_loginType = -1;
    private BaseChannel m_googlePlatform;
    private BaseChannel m_fbPlatform;


    private BaseChannel getFbPlatform(){
        if (m_fbPlatform == null){
            m_fbPlatform = new FaceBookPlatform();
        }
        return m_fbPlatform;
    }


    private BaseChannel getGooglePlatform() {
        if (m_googlePlatform == null){
            m_googlePlatform = new GooglePlatform();
        }
        return m_googlePlatform;
    }

    public void share(){}
    public void pay(){}

    public void init(Activity activity, String mSDKId, String mSDKKey){
        // Both channels receive the same two strings, and GooglePlatform reads only the second one
        // as its web client ID.
        getGooglePlatform().init(activity, mSDKId, mSDKKey);
        getFbPlatform().init(activity, mSDKId, mSDKKey);
    }
    /**
     * @param activity current acitivity
     * @param loginType see {@link ConstFileds}, tell SDK which login type
     * @param loginCallback a AccountCallBackLister instance, receive SDK login result
     */
    public void login(Activity activity, int loginType, AccountCallBackLister loginCallback){
        // Stored even when the type is unknown, so a later onActivityResult then only logs an
        // error.
        this.m_loginType = loginType;
        if (m_loginType == ConstFileds.GOOGLE_LOGIN){
            // No extra login parameters are passed. For example, loginType 8 lands here and 7 goes
            // to the Facebook branch.
            getGooglePlatform().login(activity,null , loginCallback);
        }else if (m_loginType == ConstFileds.FB_LOGIN){
            getFbPlatform().login(activity,null,loginCallback);
        }
        else {
            loginCallback.onFailed(1001, "Could not resolve loginType : " + loginType);
        }
    }


    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // If login was never called, m_loginType is still -1 and the result is only logged.
        if (m_loginType == ConstFileds.GOOGLE_LOGIN){
            getGooglePlatform().onActivityResult(context,requestCode,resultCode,data);
        }else if (m_loginType == ConstFileds.FB_LOGIN){
            getFbPlatform().onActivityResult(context,requestCode,resultCode,data);
        }
        else {
            Log.e(TAG, "Could not resolve loginType : " + m_loginType);
        }
    }


    /**
     * These hooks have empty bodies; onActivityResult is the only activity event this class passes
     * on to a channel.
     */
    public void onCreate(Context activity, Bundle savedInstanceState) {
    }
    public void onStart(Context activity) {}
    public void onResume(Context activity) {}
    public void onPause(Context activity) {}
    public void onStop(Context activity) {}
    public void onDestroy(Context activity) {}
    public void onRestart(Context activity) {}
    public void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {}
    public void onNewIntent(Context activity,Intent intent) {}




    public void haoyou() {
        Log.d(TAG ,"accesToken : "+ AccessToken.getCurrentAccessToken());
        // Requests the friends of the user behind the current Facebook access token; the callback
        // only logs the returned array.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        Log.d(TAG , "json : "+jsonArray);
                        Log.d(TAG , "json : "+jsonArray + ",response : " + response.getJSONArray());

                    }
                });

        Bundle parameters = new Bundle();
        // Asks for each friend's id, name and picture, capped at five per response.
        parameters.putString("fields", "id,name,picture");
        parameters.putInt("limit" , 5);
        request.setParameters(parameters);
        // Runs off the calling thread, so results arrive later in onCompleted.
        request.executeAsync();
    }


}
