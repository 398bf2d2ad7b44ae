// Stand-in for the Facebook SDK's ShareDialog (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * A share screen's result with REQUEST_CODE: EXTRA_ERROR is a failure, RESULT_OK a share,
 * anything else a cancel.
 */
public class ShareDialog {

    public static final int REQUEST_CODE = 7002;
    public static final String EXTRA_ERROR = "com.facebook.share.ERROR";

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }
}
