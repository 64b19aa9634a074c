/*
 * Stands in for com.facebook.GraphRequest of the Facebook Android SDK (Graph API, not reachable
 * here). Plain stand-in: the "me" request answers at once with the profile set for the token in
 * {@link #profiles}, its "id" being the token itself (the Facebook id that the server stand-in
 * knows), or with that id alone.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphRequest {

    /**
     * Answer of a "me" request.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Graph profiles (first_name, last_name, birthday MM/dd/yyyy, gender, email) by token. */
    public static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();

    private final AccessToken accessToken;

    private final GraphJSONObjectCallback callback;

    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The "fields" parameter is kept; every field of the stand-in profile is answered.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * Answers on the calling thread, then tells the callback when there is one.
     */
    public GraphResponse executeAndWait() {
        String token = accessToken == null ? null : accessToken.getToken();
        JSONObject me;
        try {
            JSONObject profile = token == null ? null : profiles.get(token);
            me = new JSONObject(profile == null ? "{}" : profile.toString());
            me.put("id", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GraphResponse response = new GraphResponse(me);
        if (callback != null) {
            callback.onCompleted(me, response);
        }
        return response;
    }
}
