/*
 * Defines the contract each login channel fulfils. Subclasses supply an ID, setup, login, logout
 * and account switching. Sharing, reporting, payment and every lifecycle hook default to empty
 * bodies, so a channel overrides only what it supports. SDKMgr drives its channels through this
 * type.
 */
package com.melrerix.gamesdk_utils.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_api.listener.PurchaseCallBackListener;
import com.melrerix.gamesdk_utils.interfaces.LifeCycleInterface;

import java.util.HashMap;

public abstract class BaseChannel implements LifeCycleInterface {

    /**
     * Set by a subclass's login and read later when an asynchronous result must be reported; it
     * holds only the most recent caller.
     */
    protected AccountCallBackLister m_loginCallback;

    public abstract  String getChannelID();
    /**
     * Receives the two strings from SDKMgr.init; GooglePlatform treats the second one as its web
     * client ID.
     */
    public abstract void init(Context activity, String sdkId,String channelId);
    /**
     * @param activity current acitivity
     */
    public abstract void login(Context activity, HashMap<String, Object> loginParams, AccountCallBackLister loginCallback);
    public abstract void logout(Context activity, AccountCallBackLister logoutCallback);
    public abstract void switchAccount(Context activity, AccountCallBackLister switchAccountCallback);



    public void share(Context activity, HashMap<String,String> shareParams, int type) {}
    public void reportData(Context activity,HashMap<String, Object> dataMap) {}
    public void pay(Context activity, HashMap<String, Object> orderInfo, PurchaseCallBackListener purchaseCallback) {}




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
    /**
     * Overridden by channels that launch activities, such as GooglePlatform, to finish login.
     */
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {}
}
