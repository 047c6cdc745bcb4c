/*
 * Covers SystemLog's readers of machine state and the HTMLGen pages built from what they return.
 * Disk usage is read from the real machine. Shell scripts written into the temporary folder give
 * fixed process counts, and a gateway service started from widget.xml supplies a progress report.
 * Each reading is passed to the matching HTMLGen page method, and the page is searched for values
 * it must show.
 */
package com.evnonex.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.admin.ServiceManager;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * System resources, helper scripts and gateway progress, and the HTML pages made of them.
 */
public class MonitoringTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void diskUsageIsReadAndShownAsAPage() throws Exception {
		OnmDailyItem item = SystemLog.getResource(tmp.getRoot().getPath());
		assertFalse(item.m_HDD.isEmpty());
		OnmHddItem disk = (OnmHddItem) item.m_HDD.get(0);
		// The mount point must start with / and the used percentage must be digits only, so these
		// checks expect a Unix-like disk listing.
		assertTrue(disk.mounton, disk.mounton.startsWith("/"));
		assertTrue(disk.usedpersent.matches("\\d+"));
		item.m_CPU = "1.5"; // memory and CPU come from a top that prints a "Memory" line
		item.m_totalMEM = "1024";
		item.m_usedMEM = "256";
		ArrayList<OnmDailyItem> items = new ArrayList<OnmDailyItem>();
		items.add(item);
		String page = HTMLGen.getResourcePage(items);
		assertTrue(page.contains(disk.mounton));
		// The page shows the difference of total and used memory in megabytes: 1024 minus 256
		// gives the 768M asserted.
		assertTrue(page.contains(">768M<"));
	}

	/**
	 * Writes a /bin/sh script whose body is the given command and marks it executable, so
	 * SystemLog can run it by name from the folder.
	 */
	private File script(String name, String output) throws Exception {
		File f = TestServer.write(new File(tmp.getRoot(), name), "#!/bin/sh\n" + output + "\n");
		f.setExecutable(true);
		return f;
	}

	@Test
	public void helperScriptsReportWhatRuns() throws Exception {
		script("cntHTTPD.sh", "echo 1");
		script("cntHTTPD2.sh", "echo 1");
		script("cntSERVER.sh", "true");
		script("cntORACLE.sh", "echo 1; echo 2");
		String ip = InetAddress.getLocalHost().getHostAddress();
		String demon = SystemLog.getDemon(tmp.getRoot().getPath());
		// The expected line is the host address followed by four flags, two true and two false.
		// Two scripts print exactly one line, one prints nothing and one prints two lines.
		assertEquals(ip + "|true|false|true|false\n", demon);
		assertTrue(HTMLGen.getDemonPage(demon).contains(ip));
	}

	@Test
	public void gatewayProgressBecomesChannelLines() throws Exception {
		// In the progress attribute, | stands for a line break, which GatewayService turns back
		// into a newline. The malformed TOTAL lines, the star line and the c line do not appear in
		// the result. Only TOTAL 5 120 and the two channel lines shape it, giving each channel its
		// count and the total 120.
		ServiceManager manager = TestServer.start(TestServer.write(tmp.newFile("widget.xml"),
				"<widget><service name=\"Gateway\" class=\"" + GatewayService.class.getName() + "\""
						+ " progress=\"TOTAL x|TOTAL 5 120|TOTAL|a[send1](9)*R 12|b[send2](9)* 20|  ***|c[3] 30\"/></widget>"))
				.getServiceManager();
		String ip = InetAddress.getLocalHost().getHostAddress();
		String info = SystemLog.getGWInfo(manager, tmp.getRoot().getPath());
		assertEquals(ip + "/A corp[send1](9)*R/12/120\n" + ip + "/B corp[send2](9)*/20/120\n", info);
		String channels = HTMLGen.getChListPage(info);
		// 12 of 120 gives 10.0 percent. The channel marked with R shows RUNNING, and the one
		// without R shows STOP.
		assertTrue(channels.contains(">A corp<") && channels.contains(">10.0%<") && channels.contains(">RUNNING<"));
		assertTrue(channels.contains(">B corp<") && channels.contains(">STOP<"));
		assertTrue(HTMLGen.getCapaPage(info).contains(ip));
		HTMLGen.main(new String[0]);
	}
}
