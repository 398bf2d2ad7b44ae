/*
 * Facebook login for PlatformManager. init registers one callback with LoginManager; login stores
 * the listener and starts the read-permission login; the result reaches that callback only when
 * onActivityResult hands it to the CallbackManager. Success fills the kept mUserData and reports
 * LOGIN_SUCCESS, while cancel and error report LOGIN_CANCEL and LOGIN_FAILURE. logout signs out
 * and starts a new login with the same listener, which is how an account switch happens.
 */
package com.melrerix.oversea;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FaceBookPlatformAdapter extends BasePlatformAdapter{
    private CallbackManager mCallbackManager;
    /**
     * Hides the inherited TAG, so this class logs with this value while base-class methods still
     * log with the inherited one.
     */
    protected final String TAG = "FaceBookPlatform";


    @Override
    public void init(Activity activity, String gameID, String gameKey) {
        // Sets the inherited Platform used in base-class logging; mUserData's own platform is set
        // only on a successful login.
        Platform = OverseaConfig.PLATFORM_FB;

        mUserData = new UserData();

        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "Facebooke login success");

                        mUserData.setPlatform(OverseaConfig.PLATFORM_FB);
                        mUserData.setUid(loginResult.getAccessToken().getUserId());
                        mUserData.setToken(loginResult.getAccessToken().getToken());
                        mUserData.setAccountType(OverseaConfig.FB_LOGIN);

                        // The listener receives the same mUserData object that this adapter keeps
                        // and overwrites on the next login.
                        mLoginCallback.onSuccess(mLoginCallback.LOGIN_SUCCESS, mUserData);

                        // Only the first successful sign-in is saved here, after the callback, so
                        // a switch compares against the account stored before it. Later ones
                        // update mUserData in memory, and saving is then left to the caller.
                        if (!mUserData.isLogin()){
                            mUserData.setLogin(true);
                            UserDataMgr.saveUserData(mUserData);
                        }
                    }

                    @Override
                    public void onCancel() {
                        mLoginCallback.onFailed(mLoginCallback.LOGIN_CANCEL, "User canceled login");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        mLoginCallback.onFailed(mLoginCallback.LOGIN_FAILURE,
                                "Facebook login failed,error info : "+e.toString());
                    }
                }
        );
    }

    @Override
    public void login(Activity activity, IAccountCallBackLister accountCallBackLister) {
        mLoginCallback = accountCallBackLister;
        // Asks for the email and public_profile read permissions; the outcome returns through
        // onActivityResult to the callback registered in init.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
    }

    @Override
    public void logout(Activity activity, IAccountCallBackLister accountCallBackLister) {
        super.logout(activity, accountCallBackLister);
        LoginManager.getInstance().logOut();
        // Starting a new login right after logOut lets the user pick an account, which
        // PlatformManager's listener then compares with the stored one.
        login(activity, accountCallBackLister);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base check, which only logs; that check returning early does not
        // stop this call.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
