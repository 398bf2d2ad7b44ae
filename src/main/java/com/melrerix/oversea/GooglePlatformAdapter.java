/*
 * Google sign-in for PlatformManager. init builds a GoogleSignInClient that asks for an ID token
 * for the server client ID passed as gameKey; login launches its sign-in intent with request code
 * 9002; onActivityResult reads the account from the returned intent. Success fills the kept
 * mUserData and reports LOGIN_SUCCESS, and an ApiException reports LOGIN_FAILURE with the
 * exception text. logout signs out and, once that task completes, starts a new login, giving
 * PlatformManager its account-switch flow.
 */
package com.melrerix.oversea;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GooglePlatformAdapter extends BasePlatformAdapter{
    /**
     * Used both to launch the sign-in intent and to pick its result out of every result that
     * PlatformManager forwards.
     */
    private final int RC_GET_TOKEN = 9002;
    private GoogleSignInClient mGoogleSignInClient;
    public static final  String TAG = "GooglePlatform";


    @Override
    public void init(Activity activity, String gameID, String gameKey) {
        mUserData = new UserData();

        String webClientId = gameKey;
        // Only a web client ID such as "123-abc.apps.googleusercontent.com" passes; any other
        // value makes init log and return without creating mGoogleSignInClient.
        if(!webClientId.trim().endsWith(OverseaConfig.suffix))
        {
            Log.e(TAG, "init : Invalid server client ID in strings.xml, must end with " + OverseaConfig.suffix+"/n gameKey : "+gameKey);
            return;
        }

        // requestIdToken makes the returned account carry an ID token for that client ID, which
        // becomes the stored token; requestEmail adds the email to what is requested.
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(gameKey)
                        .requestEmail()
                        .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
    }

    @Override
    public void login(Activity activity, IAccountCallBackLister accountCallBackLister) {
        mLoginCallback = accountCallBackLister;
        // The result returns through the activity's onActivityResult, which MufAdapter forwards
        // here by way of PlatformManager.
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(),RC_GET_TOKEN);
    }

    @Override
    public void logout(Activity activity, IAccountCallBackLister accountCallBackLister) {
        super.logout(activity, accountCallBackLister);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(PlatformManager.Instance().mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "signOut: -----------------------------");
                        login(activity,accountCallBackLister);
                    }
                });
    }

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // Facebook results pass through here too; this check makes the method ignore every request
        // code except its own.
        if(requestCode == RC_GET_TOKEN)
        {
            boolean bLoginSucceed = true;
            String errorInfo = "";
            try{
                // getResult throws an unsuccessful sign-in as ApiException, for example when the
                // user closes the chooser, which sends control to the catch branch.
                GoogleSignInAccount account =
                        GoogleSignIn
                                .getSignedInAccountFromIntent(data)
                                .getResult(ApiException.class);

                mUserData.setPlatform(OverseaConfig.PLATFORM_GOOGLE);
                mUserData.setUid(account.getId());
                mUserData.setToken(account.getIdToken());
                mUserData.setAccountType(OverseaConfig.GOOGLE_LOGIN);

                mLoginCallback.onSuccess(mLoginCallback.LOGIN_SUCCESS, mUserData);

                // Only the first successful sign-in is saved here, after the callback, so a
                // switch compares against the account stored before it. Later ones update
                // mUserData in memory.
                if(!mUserData.isLogin())
                {
                    Log.d(TAG, "onActivityResult: 储存用户信息");
                    mUserData.setLogin(true);
                    UserDataMgr.saveUserData(mUserData);
                }

            } catch (ApiException e)
            {
                bLoginSucceed = false;
                errorInfo = String.valueOf(e);
                Log.e(TAG, "handle google sign-in failed, error info : " + errorInfo);
            }

            // The failure is reported after the try block, so onFailed runs outside the catch.
            if (!bLoginSucceed){
                mLoginCallback.onFailed(mLoginCallback.LOGIN_FAILURE,
                        "handle google sign-in failed, error info : " + errorInfo);
            }
        }
    }
}
