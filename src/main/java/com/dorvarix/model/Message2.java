package com.dorvarix.model;

/****
 * This class represents a message with a title and a body.
 * 
 *
 */

public class Message2 extends BaseMessage {


	/**
	 * Both default to null; the code comes from BaseMessage.
	 */
	private String title;
	private String body;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	}
