/*
 * Holds a Unity GameObject name, a method name and a string payload, and delivers them through
 * UnityPlayer.UnitySendMessage when invoke is called. The setters return this, so calls can be
 * chained, for example new UnityCallback().setCallback(obj, m).setReturnValue(v).invoke(). The
 * payload defaults to "".
 */
package com.melrerix.dmmdzz;

import com.unity3d.player.UnityPlayer;

public class UnityCallback {
    public String callbackGameObject;
    public String callbackMethod;
    public String returnValue = "";

    public UnityCallback() {
    }

    public UnityCallback(String callbackGameObject, String callbackMethod) {
        this.callbackGameObject = callbackGameObject;
        this.callbackMethod = callbackMethod;
    }

    public UnityCallback(String callbackGameObject, String callbackMethod, String returnValue) {
        this.callbackGameObject = callbackGameObject;
        this.callbackMethod = callbackMethod;
        this.returnValue = returnValue;
    }

    public UnityCallback setCallback(String callbackGameObject, String callbackMethod) {
        this.callbackGameObject = callbackGameObject;
        this.callbackMethod = callbackMethod;
        return this;
    }

    public UnityCallback setReturnValue(String returnValue)
    {
        this.returnValue = returnValue;
        return this;
    }

    public UnityCallback invoke() {
        // If either target name is null or empty, nothing is sent; this includes any call made
        // after dispose.
        if (!Utils.isNullOrEmpty(callbackGameObject)
                && !Utils.isNullOrEmpty(callbackMethod))
            UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, returnValue);
        return this;
    }

    /**
     * Clears all three fields, so a later invoke sends nothing.
     */
    public void dispose() {
        callbackGameObject = null;
        callbackMethod = null;
        returnValue = null;
    }
}
