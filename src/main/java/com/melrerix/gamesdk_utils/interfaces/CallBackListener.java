/*
 * Generic callback carrying either a typed result or an error number and message.
 */
package com.melrerix.gamesdk_utils.interfaces;

public interface CallBackListener<T> {
    public void onSuccess(T result);
    public void onFailure(int errorNo, String errorMsg);

}
