/*
 * Signs a user in with Google and hands the account ID and ID token to the caller's callback. init
 * must run first to build the sign-in client. login then stores the callback and launches the
 * Google sign-in activity with request code 9002. The host must forward onActivityResult so the
 * result can be parsed and reported. Success reports code 1000 and failure reports 1001.
 */
package com.melrerix.gamesdk_api.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_utils.base.BaseChannel;
import com.melrerix.gamesdk_utils.config.ConstFileds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class GooglePlatform extends BaseChannel {
    /**
     * Fully qualified class name, which also serves as the channel ID returned by getChannelID.
     */
    private final String TAG = getClass().getName();
    private GoogleSignInClient m_GoogleSignInClient;
    /**
     * Request code that ties the launched sign-in activity to its result in onActivityResult;
     * results with other codes are ignored.
     */
    private final int RC_GET_TOKEN = 9002;
    private GoogleSignInAccount m_account;

    @Override
    public String getChannelID() {
        return TAG;
    }

    @Override
    public void init(Context activity, String serverClientId, String webClientId) {
        // Only the third argument is used as the client ID, and SDKMgr.init passes its mSDKKey
        // here. If that value lacks the suffix, no client is built and every later login fails
        // with 1001.
        if (!webClientId.trim().endsWith(ConstFileds.suffix)) {
            Log.e(
                    TAG,
                    "init : Invalid server client ID in strings.xml, must end with .apps.googleusercontent.com");
            return;
        }

        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(webClientId)
                        .requestEmail()
                        .build();

        m_GoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /*
    get userid and token from google account
     */
    @Override
    public void login(
            Context activity,
            HashMap<String, Object> loginParams,
            AccountCallBackLister loginCallback) {
        // Stored before launching so that handleGoogleSignInResult can answer this caller once the
        // activity result arrives.
        this.m_loginCallback = loginCallback;
        if (m_GoogleSignInClient == null) {
            loginCallback.onFailed(1001, "google sign-in client is not initialized, check the web client ID");
            return;
        }
        Intent signInIntent = m_GoogleSignInClient.getSignInIntent();
        // The Context must be an Activity, or the cast throws ClassCastException.
        startActivityForResult((Activity) activity, signInIntent);
    }

    @Override
    public void logout(Context activity, AccountCallBackLister logoutCallback) {}

    @Override
    public void switchAccount(Context activity, AccountCallBackLister switchAccountCallback) {}

    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == RC_GET_TOKEN) {

            // Parses the sign-in outcome carried by the returned Intent.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    private void startActivityForResult(final Activity activity, Intent signInIntent) {
        activity.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in did not succeed, which sends control to
            // the failure branch below.
            m_account = task.getResult(ApiException.class);
            Log.i(TAG, "用户名是:" + m_account.getDisplayName());
            Log.i(TAG, "用户email是:" + m_account.getEmail());
            Log.i(TAG, "用户头像是:" + m_account.getPhotoUrl());
            Log.i(TAG, "用户Id是:" + m_account.getId());

            Log.i(
                    TAG,
                    "google login success, userId : "
                            + m_account.getId());

            // Code 1000 marks success, and the account ID and ID token go to the stored callback.
            m_loginCallback.onSuccore(1000, m_account.getId(), m_account.getIdToken());

        } catch (ApiException e) {
            Log.e(TAG, "handle google sign-in failed, error info : " + e);
            m_loginCallback.onFailed(1001, "handle google sign-in failed, error info : " + e);
        }
    }
}
