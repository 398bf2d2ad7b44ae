// Stand-in for Google Play services' GoogleSignIn (sign-in service, not rebuilt here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in screen (ACTION_SIGN_IN) answers with EXTRA_ID and EXTRA_ID_TOKEN, and optionally
 * EXTRA_DISPLAY_NAME, EXTRA_EMAIL and EXTRA_PHOTO_URL. No intent, or one without EXTRA_ID, is a
 * failed sign-in with the status in EXTRA_STATUS_CODE (STATUS_SIGN_IN_CANCELLED when absent).
 */
public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.REQUEST_EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.auth.ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.PHOTO_URL";
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.STATUS_CODE";
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            int status = data == null
                    ? STATUS_SIGN_IN_CANCELLED
                    : data.getIntExtra(EXTRA_STATUS_CODE, STATUS_SIGN_IN_CANCELLED);
            return Task.forException(new ApiException(status, "sign-in returned no account"));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return Task.forResult(new GoogleSignInAccount(
                id,
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
