package com.evnonex.framework.service;

/**
 * Checked exception of a session's send and receive, with an error code.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private int code;

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
