// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import org.json.JSONArray;

/** The friends request answers an object, so the response holds no array. */
public class GraphResponse {

    public JSONArray getJSONArray() {
        return null;
    }
}
