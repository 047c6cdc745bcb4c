/*
 * Abstract command bound to a Widget: subclasses handle either a servlet HTTP request or the
 * framework's own request pair, return a string result, and say whether any caller may run them.
 */
package com.evnonex.framework.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class CommandControl {
	private Widget widget;
	public CommandControl( Widget widget ) {
		this.widget = widget;
	}
	public Widget getWidget() {
		return this.widget;
	}
	public abstract String proRequest( HttpServletRequest httpRequest, HttpServletResponse httpResponse ) throws Throwable ;
	public abstract String proRequest( ServletRequest request, ServletResponse response ) throws Throwable ;
	public abstract boolean isAllowAnyone();
}
