package com.evnonex.framework.service;

/**
 * Checked exception of a session's send and receive.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * code is not kept; only the message reaches the exception.
	 */
	public ServiceException(int code, String message) {
		super(message);
	}
}
