/*
 * Stands in for the HTTP layer of the bundled S4M ("dorvarix") tracker, missing from the recovered
 * code. Plain stand-in: the S4M servers are outside, so each request is kept in {@link #requests}
 * and nothing is sent. Events and user updates are answered 200; the service status gets no
 * answer.
 */
package com.dorvarix.net;

import com.dorvarix.net.RequestTypes.ActionType;
import com.dorvarix.net.RequestTypes.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HttpRequest {

	/**
	 * Every request, in call order, written "kind appId category params".
	 */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * @return the HTTP status, 200 here
	 */
	public int sendEvent(boolean secure, ActionType event, String appId, Category category, HashMap<String, String> params) {
		requests.add(event + " " + appId + " " + category + " " + params);
		return 200;
	}

	/**
	 * @return the HTTP status, 200 here
	 */
	public int sendUserUpdate(boolean secure, String eventId, String appId, Category category, HashMap<String, String> params) {
		requests.add("user_update " + eventId + " " + appId + " " + category + " " + params);
		return 200;
	}

	/**
	 * @return the status XML, or null without an answer (always here)
	 */
	public String getServiceStatus(boolean secure, String appId, Category category) {
		requests.add("service_status " + appId + " " + category);
		return null;
	}
}
