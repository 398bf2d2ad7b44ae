/*
 * Base for ad adapters. It logs a personalization state code and reports fetch completion to Unity
 * as "OnAdFetchComplete&" plus the state.
 */
package com.melrerix.dmmdzz;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BaseAdAdapter {

    protected void setPersonalizedState(int stateCode) {
        Log.i("AdAdapter", "statecCode : " + stateCode);
    }

    protected void onAdFetchComplete(String state) {
        UnityPlayer.UnitySendMessage("AndroidSDKAdapter", "OnSendAdSDKManagerByAndroid", "OnAdFetchComplete&" + state);
    }
}
