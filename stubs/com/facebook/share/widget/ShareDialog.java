// Stand-in for the Facebook SDK's ShareDialog (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/** The app never opens the share screen, so no result reaches the callback. */
public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }
}
