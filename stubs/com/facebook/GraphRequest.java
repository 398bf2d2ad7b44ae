// Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

/**
 * No network here: executeAsync answers, on the main thread, with an empty list, or with no list
 * when there is no access token. The friends request answers an object, so the response holds no
 * array.
 */
public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray jsonArray, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The fields and page size of a request that never leaves the device. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONArray friends = accessToken == null ? null : new JSONArray();
            callback.onCompleted(friends, new GraphResponse());
        });
    }
}
