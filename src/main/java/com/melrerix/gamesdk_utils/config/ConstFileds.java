/*
 * Shared constants: the login-type codes SDKMgr.login matches, and the client-ID suffix that
 * GooglePlatform.init checks.
 */
package com.melrerix.gamesdk_utils.config;

public class ConstFileds {
    public static final String suffix = ".apps.googleusercontent.com";
    public static final int GOOGLE_LOGIN = 8;
    public static final int FB_LOGIN = 7;

    public static final int FB_SHARE = 2001;


    public static final int FB_FRIENDLIST = 3001;

    public static final int SHARE_PHOTO = 3001;
    public static final int SHARE_VIDEO = 3002;


}
