/*
 * Starts one server for the whole class from a generated XML file: a log service, an admin service
 * on one free port and a service with two sessions on another. The tests then drive the admin
 * console through TestServer.Admin. They share that server, so a test that stops or pauses
 * something starts it again before it ends.
 */
package com.evnonex.framework.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.TestServer.Admin;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A server started from an XML configuration, driven through its admin port.
 */
public class AdminConsoleTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static int adminPort, mobilePort;

	@BeforeClass
	public static void startServer() throws Exception {
		// freePort closes its probe socket, so each port is only known to be free at that moment,
		// and the server must take it before anything else does.
		adminPort = TestServer.freePort();
		mobilePort = TestServer.freePort();
		File root = tmp.getRoot();
		TestServer.write(new File(root, "hello.txt"), "hello");
		// The password attribute holds the encoded form, while login sends the plain text.
		TestServer.start(TestServer.write(new File(root, "widget.xml"), "<widget>"
				+ "<environment root-path=\"" + root.getPath() + "\"/>"
				+ "<service name=\"log\" class=\"com.evnonex.framework.log.LogServiceImpl\" log_level=\"INFO|ERROR\""
				+ " pattern_gen=\"yyyy-mm-dd\" std_file_prefix=\"\" std_file_suffix=\"log\" runtime_transfer=\"true\"/>"
				+ "<service name=\"xMon\" class=\"com.evnonex.framework.admin.AdminService\" port=\"" + adminPort
				+ "\" id=\"admin\" password=\"YWRtaW4=\"/>"
				+ "<service name=\"mobile\" class=\"com.evnonex.framework.servlet.service.MorpheusService\" port=\"" + mobilePort + "\">"
				+ "<session name=\"m1\" class=\"com.evnonex.framework.servlet.service.MorpheusSession\"/>"
				+ "<session name=\"m2\" class=\"com.evnonex.framework.servlet.service.MorpheusSession\"/>"
				+ "</service></widget>"));
	}

	@Test
	public void loginIsCheckedAndCommandsAnswer() throws Exception {
		try (Admin admin = new Admin(adminPort)) {
			admin.send("admin", "password : ");
			// A wrong password sends the console back to the "id : " prompt, so the next line is
			// read as an id.
			assertTrue(admin.send("secret", "id : ").contains("wrong passwd"));
			assertTrue(admin.send("nobody", "id : ").contains("wrong user"));
			admin.login("admin", "admin");
			// The console applies backspaces to the typed line: the "x" and the extra backspace
			// are erased, and the command still runs as "show all".
			assertTrue(admin.command("x\b\bshow all").contains("service - mobile"));
			String all = admin.command("show all");
			assertTrue(all, all.contains("service - mobile : started"));
			assertTrue(all, all.contains("session - m1 : started"));
			assertTrue(all, all.contains("service - log : resource"));
			assertTrue(admin.command("get mobile port").contains("[service] mobile : port=" + mobilePort));
			// Exact match: command trims only the ends, so lines stay joined by "\r\n".
			assertEquals("m1 : SLEEPPING\r\nm2 : SLEEPPING", admin.command("set mobile sessions"));
			assertEquals("Not Found Service Object!", admin.command("set nothing sessions"));
			assertTrue(admin.send("quit", "Bye ..").endsWith("Bye .."));
		}
	}

	@Test(timeout = 15000)
	public void pauseStopAndStartAnswerAndTakeEffect() throws Exception {
		try (Admin admin = new Admin(adminPort).login("admin", "admin")) {
			assertEquals("paused mobile", admin.command("pause mobile"));
			assertEquals("Already paused mobile", admin.command("pause mobile"));
			// the service was already waiting for this one; it then sleeps in its pause
			assertEquals("hello", TestServer.ask(mobilePort, "file://localhost/hello.txt").ml_doc);
			assertEquals("stopped mobile.m1", admin.command("stop mobile.m1"));
			assertEquals("stopped mobile", admin.command("stop mobile"));
			assertEquals("Already stopped mobile", admin.command("stop mobile"));
			String all = admin.command("show all");
			assertTrue(all, all.contains("service - mobile : terminated") && all.contains("session - m2 : terminated"));
			// After the stop the mobile service no longer accepts connections, so the connect must
			// be refused.
			try (Socket refused = new Socket("127.0.0.1", mobilePort)) {
				fail("the mobile port still listens");
			} catch (ConnectException expected) {
			}
			assertEquals("started mobile", admin.command("start mobile"));
			assertTrue(admin.command("show all").contains("session - m1 : started"));
		}
		// After "start mobile" the service serves requests again on the same port.
		assertEquals("hello", TestServer.ask(mobilePort, "file://localhost/hello.txt").ml_doc);
	}

	@Test(timeout = 15000)
	public void clientLeavingWithoutQuitEndsItsSession() throws Exception {
		// No try-with-resources is used here, so the socket can be closed without sending "quit".
		Admin leaving = new Admin(adminPort).login("admin", "admin");
		// the accept loop waits to see each session run, so this one lives past its 10 ms poll
		Thread.sleep(50);
		leaving.close();
		try (Admin admin = new Admin(adminPort).login("admin", "admin")) {
			String all;
			// Polls until "xMon_session" appears only once, meaning the session of the client that
			// left has ended; the test timeout bounds the wait.
			do {
				Thread.sleep(50);
				all = admin.command("show all");
			} while (all.indexOf("xMon_session") != all.lastIndexOf("xMon_session"));
		}
	}

	@Test(timeout = 15000)
	public void logStartEchoesLaterLinesUntilLogEnd() throws Exception {
		try (Admin admin = new Admin(adminPort).login("admin", "admin")) {
			assertTrue(admin.command("logStart info").contains("Log Service Start..."));
			// While log echo is on, the log lines written during this stop reach the console
			// before the next prompt, so they are part of the answer.
			String answer = admin.command("stop mobile.m2");
			assertTrue(answer, answer.contains("[INFO]") && answer.contains("stop session m2"));
			assertEquals("Log Service End...", admin.command("logEnd"));
			assertEquals("started mobile.m2", admin.command("start mobile.m2"));
			// After logEnd, no log lines are echoed any more.
			assertFalse(admin.command("show mobile").contains("[INFO]"));
		}
	}
}
