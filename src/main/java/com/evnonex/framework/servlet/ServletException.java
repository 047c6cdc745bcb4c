/*
 * Checked exception that adds nothing to Exception except a fixed serialization version.
 */
package com.evnonex.framework.servlet;

public class ServletException extends Exception {

	private static final long serialVersionUID = 1L;

}
