/*
 * Contract to forward a request and response onward or to include them; both calls may throw.
 */
package com.evnonex.framework.servlet;

import java.io.IOException;

public interface RequestDispatcher {
	public void forward(ServletRequest request, ServletResponse response) throws ServletException,IOException;
	public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException;	
}
