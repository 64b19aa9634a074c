/*
 * Description of one queued call: site name, sync flag, category, request type, action, timestamp
 * and a parameter map, with no setters. It is Serializable, as is the RequestQueue that holds it.
 */
package com.dorvarix.model;

import com.dorvarix.net.RequestTypes.ActionType;
import com.dorvarix.net.RequestTypes.Category;
import com.dorvarix.net.RequestTypes.RequestType;

import java.io.Serializable;
import java.util.HashMap;

public class Request implements Serializable {

	private String name;
	private boolean sync;
	private Category category;
	private RequestType type;
	private ActionType event;
	private long timeStamp;
	/**
	 * Stored as passed, not copied; RequestClient removes a "u" entry from this same map for user
	 * updates.
	 */
	private HashMap<String, String> headers;

	public Request(String name, boolean sync, Category category, RequestType type, ActionType event, long timeStamp,
			HashMap<String, String> headersParams) {
		this.name = name;
		this.sync = sync;
		this.category = category;
		this.type = type;
		this.event = event;
		this.timeStamp = timeStamp;
		this.headers = headersParams;
	}

	public ActionType getEvent() {
		return event;
	}

	

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String toString() {
		// Prints the action under the label type; the request type, name and category are left
		// out.
		return "Request [type=" + event + ", timeStamp=" + timeStamp + ", headersParams=" + headers + "]";
	}

	public RequestType getType() {
		return type;
	}

	public boolean isSync() {
		return sync;
	}

	public String getName() {
		return name;
	}

	public Category getCategory() {
		return category;
	}

	}
