// Stand-in for the Facebook SDK's ShareDialog (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

/** show starts the share screen named by ACTION_SHARE for a result with REQUEST_CODE; no result reaches the callback. */
public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 7002;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public void show(SharePhotoContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
    }
}
