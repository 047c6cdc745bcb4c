package com.evnonex.framework.service;

/**
 * A handler bound to a URI in the command map.
 */
public interface TCPCommandControl {
	
	/**
	 * Handles the request and returns the content to be set on the response.
	 */
	public String proRequest(TCPRequest req, TCPResponse resp) throws Throwable;
	
}
