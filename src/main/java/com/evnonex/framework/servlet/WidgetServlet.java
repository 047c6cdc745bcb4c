/*
 * Base for widget servlets: keeps the widget and a last-modified stamp, while init, service, send
 * and every do method are empty, so a subclass overrides only what it handles.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.message.NetMessage;

import java.io.IOException;

public class WidgetServlet {
	/**
	 * Stays 0 until setLastModified is called; WidgetControllerURI compares it with its config
	 * file's time to decide whether to reload.
	 */
	private long lastModified = 0;
	private Widget widget;

	public WidgetServlet(Widget widget) {
		this.widget = widget;
	}

	public Widget getWidget() {
		return widget;
	}

	public void init() throws ServletException {
	}

	protected void doDelete(ServletRequest req, ServletResponse resp) {
	}

	public void doGet(ServletRequest req, ServletResponse resp)
			throws IOException {
	}

	protected void doHead(ServletRequest req, ServletResponse resp) {
	}

	protected void doOptions(ServletRequest req, ServletResponse resp) {
	}

	public void doPost(ServletRequest req, ServletResponse resp)
			throws IOException {
	}

	protected void doPut(ServletRequest req, ServletResponse resp) {
	}

	protected void doTrace(ServletRequest req, ServletResponse resp) {
	}

	public void setLastModified(long lastModi) {
		lastModified = lastModi;
	}

	protected long getLastModified() {
		return lastModified;
	}

	public void service(ServletRequest req, ServletResponse res) {
	}

	public void send(NetMessage msg) {
	}
}
