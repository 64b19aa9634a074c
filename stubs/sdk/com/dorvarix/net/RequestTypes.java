/*
 * Stands in for the request constants of the bundled S4M ("dorvarix") tracker, missing from the
 * recovered code (com.dorvarix.e.c in the shrunk build). Plain stand-in: the messages and the
 * kinds of request, event and region the tracker uses.
 */
package com.dorvarix.net;

public final class RequestTypes {

	public static final String NO_NETWORK_MESSAGE = "No network connection, the request stays queued";
	public static final String MISSING_CONFIG_MESSAGE = "TrackId or category missing, the request is dropped";

	/**
	 * Kind of request sent to the S4M server.
	 */
	public enum RequestType {
		EVENT_CREATE,
		USER_UPDATE
	}

	/**
	 * Event carried by an EVENT_CREATE request.
	 */
	public enum ActionType {
		install,
		open,
		update,
		close,
		connection,
		disconnection,
		action,
		lead
	}

	/**
	 * Region of the S4M servers the tracker talks to.
	 */
	public enum Category {
		EU
	}

	private RequestTypes() {
	}
}
