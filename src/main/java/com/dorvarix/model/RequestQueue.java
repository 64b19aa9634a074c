/*
 * Serializable holder for pending requests: a Stack capped at 50 entries, which RequestSender
 * reads from index 0 upward, oldest first.
 */
package com.dorvarix.model;

import com.dorvarix.util.S4MLogger;

import java.io.Serializable;
import java.util.Stack;

public class RequestQueue implements Serializable {

	private Stack<Request> items = new Stack<Request>();

	public Stack<Request> getItems() {
		return items;
	}

	public boolean offer(Request request) {
		boolean res = false;
		if (request != null) {
			res = true;
			if (items != null) {
				// Once the queue holds 50 requests, further ones are dropped
				if (items.size() < 50) {
					this.items.push(request);
				}
			}
		}
		// True for any non-null request, even when the cap drops it.
		return res;
	}

	@Override
	public String toString() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				S4MLogger.debug(items.get(i).toString());
			}
		}
		return super.toString();
	}

}
