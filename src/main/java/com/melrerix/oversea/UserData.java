/*
 * Holds one signed-in account: uid, token, account type (7 or 8 from OverseaConfig), the platform
 * name that picks the preferences file, and a login flag the adapters set after the first save.
 */
package com.melrerix.oversea;

public class UserData {

    private String mUid = "";
    private String mToken = "";

    private int mAccountType = 0;
    private boolean isLogin = false;

    private String mPlatform = "";

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int mAccountType) {
        this.mAccountType = mAccountType;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    /**
     * A null or empty token is printed as it is and any other token prints as "***", e.g.
     * "uid:42,token:***,account type:8,loging state:true"; the platform is not included.
     */
    @Override
    public String toString() {
        // the token is masked so it does not end up in logs
        return "UserData,"
                + "uid:"+mUid+","
                + "token:"+(mToken == null || mToken.isEmpty() ? mToken : "***")+","
                + "account type:"+mAccountType+","
                + "loging state:"+isLogin
                ;
    }
}
