/*
 * Checked exception that TCPServlet.init declares; it adds only a serialization version.
 */
package com.evnonex.framework.service;

public class TCPServletException extends Exception {

	private static final long serialVersionUID = 1L;
}
