// Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

/** No network here: executeAsync answers, on the main thread, with an empty list. */
public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray jsonArray, GraphResponse response);
    }

    private final GraphJSONArrayCallback callback;

    private GraphRequest(GraphJSONArrayCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(callback);
    }

    /** The fields and page size of a request that never leaves the device. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONArray friends = new JSONArray();
            callback.onCompleted(friends, new GraphResponse(friends));
        });
    }
}
