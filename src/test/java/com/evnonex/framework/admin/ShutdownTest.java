/*
 * Runs a Widget on its own thread, connects to its admin port once it listens, and checks that the
 * first "shutdown" only warns while the second sets the process-exit flag and lets the thread end.
 * A default uncaught-exception handler collects anything thrown on any thread during the run, and
 * the test fails if anything was collected.
 */
package com.evnonex.framework.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.TestServer.Admin;
import com.evnonex.framework.servlet.Site;
import com.evnonex.framework.servlet.Widget;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Widget.run keeps the server up until "shutdown" is typed twice, then ends cleanly.
 */
public class ShutdownTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 20000)
	public void runKeepsServingUntilShutdownTwice() throws Exception {
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		// The handler is process-wide and stays installed after this test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		int port = TestServer.freePort();
		File config = TestServer.write(tmp.newFile("widget.xml"), "<widget>"
				+ "<environment root-path=\"" + tmp.getRoot().getPath() + "\"/>"
				+ "<service name=\"log\" class=\"com.evnonex.framework.log.LogServiceImpl\" log_level=\"INFO\""
				+ " pattern_gen=\"yyyy-mm-dd\" std_file_prefix=\"\" std_file_suffix=\"log\"/>"
				+ "<service name=\"xMon\" class=\"com.evnonex.framework.admin.AdminService\" port=\"" + port
				+ "\" id=\"admin\" password=\"YWRtaW4=\"/></widget>");
		Widget widget = new Widget(new Site(""), "Widget", config.getPath(), 0);
		Thread main = new Thread(widget);
		main.start();
		Admin admin = null;
		// Retries every 20 ms until the admin port accepts; the test timeout bounds the loop.
		while (admin == null) {
			try {
				admin = new Admin(port);
			} catch (ConnectException e) {
				Thread.sleep(20);
			}
		}
		admin.login("admin", "admin");
		assertEquals("if you want kill service type 'shutdown' one more time", admin.command("shutdown"));
		// After only one shutdown the widget thread must still be running.
		assertTrue(main.isAlive());
		assertEquals("exit process", admin.command("shutdown"));
		assertTrue(AdminService.isProcessExit());
		main.interrupt(); // cuts short the 10 s pause between its exit checks
		// Waits at most 5 s, so the isAlive check below fails instead of hanging.
		main.join(5000);
		assertFalse(main.isAlive());
		admin.close();
		assertTrue(uncaught.toString(), uncaught.isEmpty());
	}
}
