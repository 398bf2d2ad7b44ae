/*
 * A facade reached through one instance that is created when the class loads. Most lifecycle
 * hooks, pay and share have empty bodies. onActivityResult, init and login forward their arguments
 * unchanged to SDKMgr's singleton, so callers touch only this class, not the manager.
 */
package com.melrerix.gamesdk_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_api.mgr.SDKMgr;

public class SDKAPI {

    private static SDKAPI instance = new SDKAPI();
    public void onCreate(Context mainContext, Bundle savedInstanceState){

    }

    public void onStart(Context mainContext){

    }

    public void onResume(Context mainContext){

    }

    public void onPause(Context mainContext){

    }

    public void onStop(Context mainContext){

    }

    public void onDestroy(Context mainContext){

    }

    public void onNewIntent(Context mainContext, Intent intent) {

    }

    public void onRestart(Context mainContext){

    }

    public void onActivityResult(Context main, int requestCode,
                                 int resultCode, Intent data){
        // Activity results must be passed through here so that SDKMgr receives them.
        SDKMgr.getInstance().onActivityResult(main, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Context mainContext, int requestCode,
                                   String permissions[], int[] grantResults) {

    }

    public void pay(){

    }

    public void share(){

    }

    public void init(Activity context , String appId , String appSecret){
        SDKMgr.getInstance().init(context, appId, appSecret);
    }

    public void login(Activity context ,  int platformId , AccountCallBackLister callBack){
        SDKMgr.getInstance().login(context, platformId, callBack);
    }

    public static SDKAPI getInstance(){
        return instance;
    }
}
