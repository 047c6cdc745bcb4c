/*
 * Tests the log service's rolling of files against real files in a class-wide temporary folder.
 * One LogServiceImpl is started for the whole class, with a per-second name pattern, a 400-byte
 * size limit and a backup index of 2. Each test first waits with nextPeriod for a fresh second so
 * that all of its steps land in one file. It then calls rebuildLogFiles to open that file, writes
 * lines, and reads back the file that current names.
 */
package com.evnonex.framework.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rolling policy. The log stream is shared by every log service, so one is started here.
 */
public class LogRollingTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static LogServiceImpl log;
	static File dir;

	@BeforeClass
	public static void startLog() throws Exception {
		dir = new File(tmp.getRoot(), "log");
		// The environment's root-path makes the service write under the tmp/log folder, which is
		// why dir points there.
		log = (LogServiceImpl) TestServer.start(TestServer.write(new File(tmp.getRoot(), "widget.xml"), "<widget>"
				+ "<environment root-path=\"" + tmp.getRoot().getPath() + "\"/>"
				+ "<service name=\"log\" class=\"com.evnonex.framework.log.LogServiceImpl\" log_level=\"INFO\""
				+ " pattern_gen=\"yyyy-mm-dd-hh-ss\" std_file_prefix=\"w-\" std_file_suffix=\"log\""
				+ " max_file_size=\"400\" max_backup_index=\"2\"/></widget>")).getServiceManager().getLogService();
	}

	/**
	 * Rebuilds the name of the file for this instant. The format has no minutes, so a name comes
	 * back once a minute. Two calls give different names only when the second has changed.
	 */
	static File current() {
		return new File(dir, "w-" + new SimpleDateFormat("yyyy-MM-dd-HH-ss").format(new Date()) + ".log");
	}

	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** Waits for the next second, so that the steps after it share one period. */
	static File nextPeriod() throws Exception {
		// Polls every 20 ms until the name changes. It returns the name of the period just left,
		// which aNewPeriodOpensANewFile keeps as the old file.
		File before = current();
		while (current().equals(before))
			Thread.sleep(20);
		return before;
	}

	@Test
	public void pastMaxFileSizeTheFileStartsAgain() throws Exception {
		nextPeriod();
		log.rebuildLogFiles();
		for (int i = 0; i < 12; i++)
			log.info("early line " + i);
		// Twelve lines go past the 400-byte limit. The next rebuild, still in the same second,
		// starts the file over, so only the later line remains.
		assertTrue(current().length() > 400);
		log.rebuildLogFiles();
		log.info("later line");
		String text = text(current());
		assertTrue(text, text.contains("later line"));
		assertFalse(text, text.contains("early line"));
	}

	@Test
	public void aNewPeriodOpensANewFile() throws Exception {
		nextPeriod();
		log.rebuildLogFiles();
		log.info("old period");
		File old = nextPeriod();
		log.rebuildLogFiles();
		log.info("new period");
		// After the second rebuild the old period's file gets nothing new, and the line goes to
		// the file named for the new second.
		assertFalse(text(old).contains("new period"));
		assertTrue(text(current()).contains("new period"));
	}

	@Test
	public void filesPastMaxBackupIndexAreRemoved() throws Exception {
		File stale = TestServer.write(new File(dir, "w-2020-01-01-00.log"), "old");
		// the names hold no minutes, so in a minute's first two seconds the limit sorts after them
		do
			nextPeriod();
		while (Calendar.getInstance().get(Calendar.SECOND) < 2);
		// The stale file sits beyond the backup index, so removeBackupFiles deletes it. The
		// current file, which has just been written, stays.
		log.rebuildLogFiles();
		log.info("kept");
		new RunLogPolicy(log).removeBackupFiles();
		assertFalse(stale.exists());
		assertTrue(current().exists());
	}
}
