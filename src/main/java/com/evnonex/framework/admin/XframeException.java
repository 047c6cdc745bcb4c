/*
 * Checked exception that carries a message, a cause, or neither.
 */
package com.evnonex.framework.admin;

public class XframeException extends Exception {
	private static final long serialVersionUID = 1152330438214130195L;
	
	public XframeException() { super(); }
	public XframeException(String msg) { super(msg); }
	public XframeException(Throwable obj) { super(obj); }
}
