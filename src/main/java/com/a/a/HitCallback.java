package com.a.a;

import org.json.JSONObject;

/**
 * Receives the outcome of a hit request, including the parsed server response on success.
 */
public interface HitCallback {
    /**
     * hit success.
     * @param response server response
     */
    void onSuccess(JSONObject response);

    /**
     * Hit failure.
     */
    void onFailure();
}
