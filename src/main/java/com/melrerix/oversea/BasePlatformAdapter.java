/*
 * Base type for the login adapters that PlatformManager drives: subclasses build mUserData in
 * init, store the caller's listener in mLoginCallback on login, and may override logout. Its
 * onActivityResult only logs when there is no user data or nobody is logged in, and it has no
 * other effect.
 */
package com.melrerix.oversea;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class BasePlatformAdapter {

    protected String TAG = "PlatformAdapter";
    protected String Platform = "base";
    protected UserData mUserData;
    protected IAccountCallBackLister mLoginCallback;

    public abstract void init(Activity activity,String gameID,String gameKey);

    public abstract void login(Activity activity, IAccountCallBackLister accountCallBackLister);

    public void logout(Activity activity,IAccountCallBackLister accountCallBackLister){}

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mUserData == null)
        {
            Log.w(TAG, "onActivityResult: user data is null !!! ");
            return;
        }
        else if(!mUserData.isLogin()){
            Log.w(TAG, "onActivityResult"+Platform+": not logged in !!! "+
                    mUserData.isLogin());
            return;
        }
    }
}
