/*
 * Writes an INI configuration with an environment section, a services list and one section per
 * service and session, and starts the widget from it. It then checks through the admin console
 * that the services and session run, and reads the log file that the log service wrote.
 */
package com.evnonex.framework.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.TestServer.Admin;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The same services started from an INI configuration.
 */
public class IniConfigurationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servicesAndSessionsOfTheIniFileRun() throws Exception {
		int adminPort = TestServer.freePort();
		// Services are listed as numbered keys under [services], each with its own [service:name]
		// section; a service's sessionN keys name [session:name] sections.
		TestServer.start(TestServer.write(tmp.newFile("widget.ini"), "[environment]\nroot-path="
				+ tmp.getRoot().getPath() + "\n\n[services]\n"
				+ "service1=log\nservice2=xMon\nservice3=tcp\n\n"
				+ "[service:log]\nclass=com.evnonex.framework.log.LogServiceImpl\nlog_level=INFO\n"
				+ "pattern_gen=yyyy\nstd_file_prefix=ini-\nstd_file_suffix=log\n\n"
				+ "[service:xMon]\nclass=com.evnonex.framework.admin.AdminService\nport=" + adminPort
				+ "\nid=admin\npassword=YWRtaW4=\n\n"
				+ "[service:tcp]\nclass=com.evnonex.framework.service.TCPSimpleService\nport="
				+ TestServer.freePort() + "\nsession1=t1\n\n"
				+ "[session:t1]\nclass=com.evnonex.framework.service.TCPSimpleSession\n"));
		try (Admin admin = new Admin(adminPort).login("admin", "admin")) {
			String all = admin.command("show all");
			assertTrue(all, all.contains("service - tcp : started"));
			assertTrue(all, all.contains("session - t1 : started"));
			assertTrue(all, all.contains("service - log : resource"));
			// The answer lists one line per session of the service, and tcp has only t1.
			assertEquals("t1 : SLEEPPING", admin.command("set tcp sessions"));
		}
		// With pattern_gen=yyyy and prefix "ini-", the log file sits under the root path's log
		// folder and its name holds only the current year.
		File log = new File(tmp.getRoot(), "log/ini-" + Calendar.getInstance().get(Calendar.YEAR) + ".log");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("[INFO]"));
	}
}
