// Stand-in for Google Play services' ApiException (sign-in service, not rebuilt here): only the members this app calls.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
