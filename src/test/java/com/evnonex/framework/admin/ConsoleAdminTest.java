/*
 * Replaces System.in with a pipe and System.out with an in-memory buffer, starts an admin service
 * that has a console session, then types commands into the pipe and polls the captured output for
 * their answers. Closing the pipe ends the input. The test waits for the console session to
 * terminate and checks that the admin service itself keeps playing.
 */
package com.evnonex.framework.admin;

import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.servlet.Widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Commands typed on the server's standard input, through a ConsoleAdminSession.
 */
public class ConsoleAdminTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 10000)
	public void consoleTakesCommandsUntilItsInputEnds() throws Exception {
		PipedOutputStream keys = new PipedOutputStream();
		System.setIn(new PipedInputStream(keys));
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(screen, true));
		int port = TestServer.freePort();
		Widget widget = TestServer.start(TestServer.write(tmp.newFile("widget.xml"), "<widget>"
				+ "<environment root-path=\"" + tmp.getRoot().getPath() + "\"/>"
				+ "<service name=\"xMon\" class=\"com.evnonex.framework.admin.AdminService\" port=\""
				+ port + "\">"
				+ "<session name=\"console\" class=\"com.evnonex.framework.admin.ConsoleAdminSession\"/>"
				+ "</service></widget>"));
		keys.write("show all\n".getBytes());
		keys.flush();
		// Busy-waits in 20 ms steps; the test timeout ends a wait that never succeeds.
		while (!screen.toString().contains("session - console : started"))
			Thread.sleep(20);
		keys.write("get xMon port\n".getBytes());
		keys.flush();
		while (!screen.toString().contains("[service] xMon : port="))
			Thread.sleep(20);
		// Closing the writing end makes reads on the piped input reach end of stream, which ends
		// the console session's input.
		keys.close();
		Service admin = (Service) widget.getServiceManager().getService("xMon");
		while (!admin.getSession("console").isTerminated())
			Thread.sleep(20);
		assertTrue(admin.isPlay());
		// this admin service has no id and password, so no login is accepted
		try (TestServer.Admin remote = new TestServer.Admin(port)) {
			// Without a configured id, any id is refused and the console asks for the id again.
			assertTrue(remote.send("ADMIN_ID_PLACEHOLDER", "id : ").contains("wrong user"));
		}
	}
}
