/*
 * Process-wide singleton that owns one Facebook and one Google adapter and routes calls to them by
 * login type. platformInit must run first: it stores the activity that UserDataMgr also uses for
 * SharedPreferences, and it creates both adapters. platformLogin passes the caller's listener
 * straight through, while platformLogout wraps it so the re-login after sign-out is checked
 * against the stored account and reported as a switch result. onActivityResult forwards every
 * result to both adapters.
 */
package com.melrerix.oversea;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class PlatformManager {

    private final String TAG = "PlatformManager";

    /**
     * Public because UserDataMgr and the Google adapter read it; it stays null until platformInit
     * runs.
     */
    public  Activity mActivity;

    private FaceBookPlatformAdapter mFbAdapter;

    private GooglePlatformAdapter mGoogleAdapter;

    private static PlatformManager mInstance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * synchronization.
     */
    public static PlatformManager Instance()
    {
        if (mInstance == null)
        {
            mInstance = new PlatformManager();
        }
        return mInstance;
    }

    public void platformInit(Activity activity,String gameID,String gameKey)
    {
        mActivity = activity;

        mFbAdapter = new FaceBookPlatformAdapter();
        mFbAdapter.init(activity,gameID,gameKey);

        mGoogleAdapter = new GooglePlatformAdapter();
        mGoogleAdapter.init(activity, gameID, gameKey);
    }

    /**
     * Unknown types, for example 0, fail at once with LOGIN_FAILURE and the message in the default
     * branch.
     */
    public void platformLogin(int platform, IAccountCallBackLister accountCallBackLister)
    {
        switch (platform) {

            case OverseaConfig.FB_LOGIN:
                mFbAdapter.login(mActivity,accountCallBackLister);
                break;

            case OverseaConfig.GOOGLE_LOGIN:
                mGoogleAdapter.login(mActivity,accountCallBackLister);
                break;

            default:
                accountCallBackLister.onFailed(IAccountCallBackLister.LOGIN_FAILURE, "未知登录类型");
                break;
        }
    }

    public void platformLogout(int platform, IAccountCallBackLister callback)
    {
        IAccountCallBackLister switchAccountListener = new IAccountCallBackLister() {
            @Override
            public void onSuccess(int code, UserData userData) {
                // Same uid as the one saved for this platform fails with SWITCH_ACCOUNT_SAME
                // (1006); a different uid, or none saved yet, reports SWITCH_ACCOUNT_SUCCESS
                // (1003) after the new account is saved.
                if (UserDataMgr.isSameUser(userData))
                {
                    Log.d(TAG, "onSuccess: 当前为相同账号 \n code : "+code+"\n user data : "+userData);
                    callback.onFailed(IAccountCallBackLister.SWITCH_ACCOUNT_SAME,
                            "switch account failed,error : Same account information");
                }
                else
                {
                    // Cleaning first blanks both platforms' saved ids, so only the account just
                    // switched to remains stored.
                    UserDataMgr.cleanUserData();
                    UserDataMgr.saveUserData(userData);
                    Log.d(TAG, "onSuccess: 当前为切换账号成功 \n code : "+code+"\n user data : "+userData);
                    callback.onSuccess(IAccountCallBackLister.SWITCH_ACCOUNT_SUCCESS,userData);
                }
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                // Every adapter failure, cancel included, becomes SWITCH_ACCOUNT_FAILURE (1004)
                // with the original message appended; the original code is dropped.
                Log.d(TAG, "onSuccess: 当前为切换账号失败 \n code : "+"\n error Info : "+errorInfo);
                callback.onFailed(IAccountCallBackLister.SWITCH_ACCOUNT_FAILURE,
                        "switch account failed,error : "+errorInfo);
            }
        };

        switch (platform) {

            case OverseaConfig.FB_LOGIN:
                mFbAdapter.logout(mActivity,switchAccountListener);
                break;

            case OverseaConfig.GOOGLE_LOGIN:
                mGoogleAdapter.logout(mActivity,switchAccountListener);
                break;

            default:
                callback.onFailed(IAccountCallBackLister.LOGIN_FAILURE, "未知登录类型");
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both adapters get every result; the Google one filters by its own request code.
        mFbAdapter.onActivityResult(requestCode, resultCode, data);
        mGoogleAdapter.onActivityResult(requestCode, resultCode, data);
    }

}
