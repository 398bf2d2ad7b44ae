package com.melrerix.gamesdk_api.listener;

/**
 * Login result of a channel: onSuccore gets 1000 with the user id and token, onFailed an error
 * code (1001 failure, 1002 cancel) and its reason.
 */
public interface AccountCallBackLister {
    void onSuccore(int code, String uid, String token);

    void onFailed(int code, String msg);
}
