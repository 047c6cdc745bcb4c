/*
 * Signals a missing service property, carrying an error code and a message that falls back to a
 * fixed text.
 */
package com.evnonex.framework.service;

public class NotFoundPropertyKeyException extends Exception {
	private static final long serialVersionUID = 6277035019134470163L;

	static final String ERR_CODE_PROP_KEY_NOT_FOUND = "ERR0001";
	static final String ERR_MSG_PROP_KEY_NOT_FOUND = "Service dose not have that property";
	
	String errCode = ERR_CODE_PROP_KEY_NOT_FOUND;
	String errMessage;
	
	public NotFoundPropertyKeyException (String message) {
		this.errMessage = message;
	}
	public NotFoundPropertyKeyException () {
		this.errMessage = ERR_MSG_PROP_KEY_NOT_FOUND;
	}
	
	/**
	 * Returns only the message; getMessage stays null because no message reaches the Exception
	 * constructor.
	 */
	public String toString() {
		return this.errMessage;
	}
}
