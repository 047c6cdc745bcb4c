/*
 * Starts a log service from a written widget.xml with only INFO and ERROR enabled. It writes one
 * line at each of four levels and reads the monthly file back. Only the enabled levels may appear,
 * and the error entry must carry the exception's message and a stack frame from this class. The
 * test also checks that a daemon thread named after RunLogPolicy is running, and that a second
 * service with no log_level still starts.
 */
package com.evnonex.framework.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.util.time.YMDHMS;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A log service started from a configuration writes its enabled levels to the named file.
 */
public class LogServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void enabledLevelsGoToTheNamedFileOthersAreDropped() throws Exception {
		Widget widget = TestServer.start(TestServer.write(tmp.newFile("widget.xml"), "<widget>"
				+ "<environment root-path=\"" + tmp.getRoot().getPath() + "\"/>"
				+ "<service name=\"log\" class=\"com.evnonex.framework.log.LogServiceImpl\" log_level=\"INFO|ERROR\""
				+ " pattern_gen=\"yyyy-mm\" std_file_prefix=\"app-\" std_file_suffix=\"txt\"/></widget>"));
		LogService log = widget.getServiceManager().getLogService();
		log.info("info line");
		log.debug("debug line");
		log.warn("warn line");
		log.error(new IllegalStateException("broken state"));

		Calendar now = Calendar.getInstance();
		// The yyyy-mm pattern gives a name of the form app-year-month.txt. Calendar counts January
		// as 0, hence the +1.
		File file = new File(tmp.getRoot(), "log/app-" + YMDHMS.yf.format(now.get(Calendar.YEAR)) + "-"
				+ YMDHMS.df.format(now.get(Calendar.MONTH) + 1) + ".txt");
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text, text.contains("[INFO]") && text.contains("info line"));
		// Logging an exception writes its message and its stack trace, whose frames include this
		// test class.
		assertTrue(text, text.contains("broken state") && text.contains("LogServiceTest"));
		assertFalse(text, text.contains("debug line") || text.contains("warn line"));

		boolean rolling = false;
		// Goes through every live thread. The |= keeps the flag true once any daemon thread with
		// RunLogPolicy in its name is seen.
		for (Thread t : Thread.getAllStackTraces().keySet())
			rolling |= t.isDaemon() && t.getName().contains("RunLogPolicy");
		assertTrue("the rolling policy runs", rolling);

		// without log_level every level is off, and the service still starts
		File quiet = tmp.newFolder("quiet");
		LogService off = TestServer.start(TestServer.write(new File(quiet, "widget.xml"), "<widget>"
				+ "<environment root-path=\"" + quiet.getPath() + "\"/>"
				+ "<service name=\"log\" class=\"com.evnonex.framework.log.LogServiceImpl\""
				+ " pattern_gen=\"yyyy\" std_file_prefix=\"q-\" std_file_suffix=\"txt\"/></widget>")).getServiceManager().getLogService();
		assertTrue(((LogServiceImpl) off).isPlay());
	}
}
