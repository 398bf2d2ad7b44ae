/*
 * Shared constants: platform names that also name the SharedPreferences files, the login-type
 * numbers Unity passes to Login and Logout, and the preference keys openId and openKey.
 */
package com.melrerix.oversea;

public class OverseaConfig {

    public static final String PLATFORM_FB = "FaceBook";
    public static final String PLATFORM_GOOGLE = "Google";

    public static final String suffix = ".apps.googleusercontent.com";

    public static final int FB_LOGIN = 7;
    public static final int GOOGLE_LOGIN = 8;

    public static final String SUCCESE ="0";
    public static final String FAILED = "1";
    public static final String OPEN_ID = "openId";
    public static final String OPEN_KEY = "openKey";

    public static final int FB_SHARE = 2001;
    public static final int FB_FRIENDLIST = 3001;

    public static final int SHARE_PHOTO = 3001;
    public static final int SHARE_VIDEO = 3002;
}
