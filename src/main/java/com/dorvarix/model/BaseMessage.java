package com.dorvarix.model;

/****
 * This class represents a message with a code.
 * 
 *
 */

public class BaseMessage {
	
	/**
	 * No setter in this class, so code is only set by a subclass or other means.
	 */
	private String code;

	public BaseMessage(){
		
	}
	
	public String getCode() {
		return code;
	}

	
}
