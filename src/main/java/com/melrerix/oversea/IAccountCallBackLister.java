/*
 * Listener contract for every login and logout result: the adapters send LOGIN_* codes, and
 * PlatformManager turns the re-login of a logout into SWITCH_ACCOUNT_* codes before passing it on.
 */
package com.melrerix.oversea;

public interface IAccountCallBackLister {
    //登录
    public static final int LOGIN_SUCCESS = 1000;
    public static final int LOGIN_FAILURE = 1001;
    public static final int LOGIN_CANCEL = 1002;
    //切换账号
    public static final int SWITCH_ACCOUNT_SUCCESS = 1003;
    public static final int SWITCH_ACCOUNT_FAILURE= 1004;
    public static final int SWITCH_ACCOUNT_CANCEL = 1005;
    public static final int SWITCH_ACCOUNT_SAME = 1006;
    // when success
    void onSuccess(int action, UserData userData);
    // when error happens
    void onFailed(int errorType, String msg);
}
