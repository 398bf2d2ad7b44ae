/*
 * Declares payment and missed-order methods, each with an empty body.
 */
package com.melrerix.gamesdk_api.google;

public class GooglePayUtil {

    public void runGooglePay() {}

    public void saveOrder() {}

    public void deleteMissOrder() {}

    public void missOrderEventHandler() {}
}
