/*
 * Starts a Widget whose configuration holds a TCP service and a mobile service, each with one
 * session. Two controls send paths ending in do and wjp to the classes listed in
 * conf/control.properties. Both paths map to HelloCommand. A tcpd request therefore answers with
 * the greeting, and a file request answers with the contents of hello.txt, the file that the
 * command's view names.
 */
package com.evnonex.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.servlet.Site;
import com.evnonex.framework.servlet.Widget;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A user's command answers through the configured controls, a TCPControllerURI and a
 * WidgetControllerURI.
 */
public class TCPServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void controlsRunTheUsersCommand() throws Exception {
		File root = tmp.getRoot();
		// Ports are picked at run time so that the two listeners do not clash with other tests.
		int tcpPort = TestServer.freePort(), mobilePort = TestServer.freePort();
		TestServer.write(new File(root, "hello.txt"), "hello file");
		// control.properties maps each request path to the command class, and each control's
		// filter picks the suffix it handles.
		TestServer.write(new File(root, "conf/control.properties"), "/hello.do=" + HelloCommand.class.getName()
				+ "\n/hello.wjp=" + HelloCommand.class.getName() + "\n");
		File config = TestServer.write(new File(root, "widget.xml"), "<widget>"
				+ "<environment root-path=\"" + root.getPath() + "\"/>"
				+ "<service name=\"tcp\" class=\"com.evnonex.framework.service.TCPSimpleService\" port=\"" + tcpPort + "\">"
				+ "<session name=\"t1\" class=\"com.evnonex.framework.service.TCPSimpleSession\"/></service>"
				+ "<service name=\"mobile\" class=\"com.evnonex.framework.servlet.service.MorpheusService\" port=\"" + mobilePort + "\">"
				+ "<session name=\"m1\" class=\"com.evnonex.framework.servlet.service.MorpheusSession\"/></service>"
				+ "<controls><control name=\"tcp\" class=\"com.evnonex.framework.service.TCPControllerURI\" filter=\"do\"/>"
				+ "<control name=\"widget\" class=\"com.evnonex.framework.servlet.WidgetControllerURI\" filter=\"wjp\"/>"
				+ "</controls></widget>");
		// The site's widget-root points at the temporary folder, and init must succeed before
		// either port is asked.
		Site site = new Site("");
		site.setValue("widget-root", root.getPath());
		Widget widget = new Widget(site, "Widget", config.getPath(), 0);
		assertTrue(widget.init(config.getPath()));

		String answer = TestServer.ask(tcpPort, "tcpd://localhost/hello.do?name=Kim").ml_doc;
		// The TCP answer is an XML document that ends with the command's string, hello followed by
		// the name parameter.
		assertTrue(answer, answer.startsWith("<?xml") && answer.endsWith("hello Kim"));
		assertEquals("hello file", TestServer.ask(mobilePort, "file://localhost/hello.wjp").ml_doc);
	}
}
