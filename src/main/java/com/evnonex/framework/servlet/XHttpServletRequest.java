/*
 * Wraps an HttpServletRequest with short accessors that read a named parameter as int, double or
 * string through Conv.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.util.Conv;

import javax.servlet.http.HttpServletRequest;

public class XHttpServletRequest {
	public HttpServletRequest request;
	public XHttpServletRequest(HttpServletRequest h){
		this.request=h;
	}
	public int i(String name) {
		return Conv.getInt(request,name);
	}

	public double d(String name) {
		return Conv.getDouble(request,name);
	}

	public String s(String name) {
		return Conv.getParam(request,name);
	}
}
