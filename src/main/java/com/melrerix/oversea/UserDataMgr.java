/*
 * Persists one uid and token per platform in a SharedPreferences file named after the platform,
 * under the keys openId and openKey. Every method reaches the file through PlatformManager's
 * stored activity, so platformInit must have run first. isSameUser reads the saved uid back
 * through getUserData, and cleanUserData overwrites both platforms with default values.
 */
package com.melrerix.oversea;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Objects;

public class UserDataMgr {

    public static void saveUserData(UserData userData)
    {
        // The file name comes from userData.getPlatform(), so the platform has to be set before
        // saving.
        SharedPreferences sharedPreferences = PlatformManager.Instance().mActivity.getSharedPreferences(
                userData.getPlatform(),
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Log.d("UserData", "saveUserData Platform: "+userData.getPlatform());
        Log.d("UserData", "saveUserData: "+userData);
        Log.d("UserData", "saveUserData set Uid: "+userData.getUid());
        editor.putString(OverseaConfig.OPEN_ID, userData.getUid());
        editor.putString(OverseaConfig.OPEN_KEY, userData.getToken());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the read-back below already sees the new values.
        editor.apply();

        Log.d("UserData", "saveUserData getUserData : " + getUserData(userData.getPlatform()));
    }

    /**
     * Saves a fresh UserData, whose uid and token are the defaults, under each platform; this
     * overwrites both stored accounts instead of removing the keys.
     */
    public static void cleanUserData()
    {
        UserData userData = new UserData();
        userData.setPlatform(OverseaConfig.PLATFORM_FB);
        saveUserData(userData);

        userData.setPlatform(OverseaConfig.PLATFORM_GOOGLE);
        saveUserData(userData);
    }

    public static UserData getUserData(String loginType)
    {
        Log.e("UserData", "loginType: "+ loginType );
        UserData userData = new UserData();
        SharedPreferences sharedPreferences = PlatformManager.Instance().mActivity.getSharedPreferences(
                loginType,
                Context.MODE_PRIVATE
        );
        // Missing keys fall back to the new object's defaults, so a platform that was never saved
        // returns the default uid and token.
        userData.setUid(sharedPreferences.getString(OverseaConfig.OPEN_ID,userData.getUid()));
        Log.e("UserData", "getUid: "+userData.getUid() );
        userData.setToken(sharedPreferences.getString(OverseaConfig.OPEN_KEY,userData.getToken()));
        Log.e("UserData", "getToken: "+(userData.getToken() == null || userData.getToken().isEmpty() ? "" : "***"));

        return userData;
    }

    public static boolean isSameUser(UserData userData)
    {
        UserData oldUserData = getUserData(userData.getPlatform());
        Log.d("UserData", "isSameUser: \n" +
                "old data : "+ oldUserData + "\n" +
                "new data : "+ userData);
        // With no stored uid any new account counts as different; e.g. stored "" and new "42"
        // gives false, while stored "42" and new "42" gives true.
        if ( Objects.equals(oldUserData.getUid(), ""))
            return false;
        else {
            Log.d("UserData", "isSameUser: "+ userData.getUid().equals(oldUserData.getUid()));
            return userData.getUid().equals(oldUserData.getUid());
        }
    }
}
