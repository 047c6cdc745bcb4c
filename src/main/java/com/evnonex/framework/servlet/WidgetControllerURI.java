/*
 * Routes a request to a command by its path below the context path, then forwards to the widget
 * root with the chosen view as its URL, unless an inner message URL is already set, and writes a
 * short error body on failure. init loads the path-to-command table from conf/control.properties
 * under the widget root and skips reparsing while the file's modification time equals the stored
 * one. doGet and doPost share proRequest.
 */
package com.evnonex.framework.servlet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class WidgetControllerURI extends WidgetServlet {
	private HashMap<String, CommandControl> commandMap = new HashMap<String, CommandControl>();
	private String rootPath = null;

	public WidgetControllerURI(Widget widget) {
		super(widget);
		rootPath = widget.getValue("widget-root");
	}

	public void init() throws ServletException {
		String configFile = rootPath + "/conf/control.properties";
		File f = new File(configFile);
		final long fileValue = f.lastModified();
		final long currentValue = this.getLastModified();
		// File.lastModified gives 0 for a missing file, which matches the starting stamp of 0, so
		// a missing file at first init leaves the table empty.
		if (fileValue == currentValue)
			return;
		commandMap = Widget.parseControl(this.getWidget(), configFile);
		setLastModified(fileValue);
	}

	public void doGet(ServletRequest req, ServletResponse resp)
			throws IOException {
		proRequest(req, resp);
	}

	public void doPost(ServletRequest req, ServletResponse resp)
			throws IOException {
		proRequest(req, resp);
	}

	protected void proRequest(ServletRequest req, ServletResponse resp)
			throws IOException {
		String cmd = req.getRequestURI();
		// Example: URI "/app/list.do" with context "/app" gives the key "/list.do".
		if (cmd.indexOf(req.getContextPath()) == 0) {
			cmd = cmd.substring(req.getContextPath().length());
		}
		CommandControl com = commandMap.get(cmd);
		try {
			String view = req.getRequestURI();
			if (com != null) {
				view = com.proRequest(req, resp);
			}
			if (req.getInnerMessageURL() == null) {
				req.setURL(view, true);
				final RequestDispatcher dispatcher = req
						.getRequestDispatcher(this.rootPath);
				if (dispatcher != null) {
					dispatcher.forward(req, resp);
				}
			}
		} catch (Throwable e) {
			if (com == null) {
				System.out.println("error : Not Found Command [ " + cmd + " ].");
			}
			e.printStackTrace();
			resp.setContent("<e>".getBytes());
		}
	}

}
