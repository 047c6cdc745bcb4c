package com.evnonex.framework.admin;

/**
 * Thrown when a service or configuration element cannot be found.
 */
public class ServiceNotFoundException extends Exception {
	/**
	 * The class adds no fields, so a fixed serial version is enough.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceNotFoundException(String msg) { super(msg); }
}
