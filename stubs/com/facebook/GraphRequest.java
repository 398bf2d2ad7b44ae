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

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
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
