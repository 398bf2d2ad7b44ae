/*
 * Receives purchase outcomes: success, failure with a number and message, or an order ID.
 */
package com.melrerix.gamesdk_api.listener;

public interface PurchaseCallBackListener {
    void onSuccess();
    void onFailure(int errorNum, String msg);
    void onOrderId(String orderId);
}
