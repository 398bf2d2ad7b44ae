// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import org.json.JSONArray;

public class GraphResponse {

    private final JSONArray jsonArray;

    public GraphResponse(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJSONArray() {
        return jsonArray;
    }
}
