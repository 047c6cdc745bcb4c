package com.evnonex.framework.service;

import com.evnonex.framework.servlet.CommandControl;
import com.evnonex.framework.servlet.ServletRequest;
import com.evnonex.framework.servlet.ServletResponse;
import com.evnonex.framework.servlet.Widget;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A user's command class, as the README shows it: a TCP command and a view for mobile requests.
 */
public class HelloCommand extends CommandControl implements TCPCommandControl {
	public HelloCommand(Widget widget) {
		super(widget);
	}

	/**
	 * This is the TCP answer: "hello " followed by the "name" parameter.
	 */
	public String proRequest(TCPRequest req, TCPResponse resp) {
		return "hello " + req.getParameter("name");
	}

	/**
	 * The framework answers a mobile request with the contents of the file this URL names.
	 */
	public String proRequest(ServletRequest req, ServletResponse resp) {
		return "file://localhost/hello.txt";
	}

	public String proRequest(HttpServletRequest req, HttpServletResponse resp) {
		return null;
	}

	/**
	 * Returning true lets any caller run the command.
	 */
	public boolean isAllowAnyone() {
		return true;
	}
}
