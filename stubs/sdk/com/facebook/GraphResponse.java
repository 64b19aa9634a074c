/*
 * Stands in for com.facebook.GraphResponse of the Facebook Android SDK (Graph API, not reachable
 * here). Plain stand-in: it carries the JSON answer of the stand-in GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
