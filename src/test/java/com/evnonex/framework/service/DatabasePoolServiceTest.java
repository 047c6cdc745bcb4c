/*
 * Starts a dbpool service with one pool, main, on an in-memory H2 database. One connection is
 * followed through the DBCP PoolingDriver: taking it makes it active, releasing it makes it idle,
 * and stopping the service leaves the driver with no pools. The query adds 40 and 2 inside the
 * database, which shows that the pooled connection really works.
 */
package com.evnonex.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.admin.ServiceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.commons.dbcp.PoolingDriver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pool defined on the "dbpool" service gives pooled connections and closes on stop.
 */
public class DatabasePoolServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void poolGivesConnectionsTakesThemBackAndClosesOnStop() throws Exception {
		ServiceManager manager = TestServer.start(TestServer.write(tmp.newFile("widget.xml"), "<widget>"
				+ "<service name=\"dbpool\" class=\"com.evnonex.framework.service.DatabasePoolService\" pools=\"main\""
				+ " main.driver=\"org.h2.Driver\" main.url=\"jdbc:h2:mem:pooltest\" main.user=\"sa\""
				+ " main.password=\"c2VjcmV0\"/></widget>")).getServiceManager();
		DatabasePoolService pool = ServiceManager.getConnectPoolService();
		Connection conn = pool.getConnection("main");
		ResultSet rs = conn.createStatement().executeQuery("SELECT 40 + 2");
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		// The pools are read through DBCP's PoolingDriver, found by its URL prefix, so the active
		// and idle counts come straight from the pool.
		PoolingDriver driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
		assertEquals(1, driver.getConnectionPool("main").getNumActive());
		// releaseConnection answers true and hands the connection back to the pool: the active
		// count drops to 0 and the idle count rises to 1.
		assertTrue(pool.releaseConnection(conn));
		assertEquals(0, driver.getConnectionPool("main").getNumActive());
		assertEquals(1, driver.getConnectionPool("main").getNumIdle());
		pool.printDriverStats();

		// Stopping through the manager closes the pool, so the driver lists no pool names
		// afterwards.
		manager.stopService("dbpool");
		assertEquals(0, driver.getPoolNames().length);
	}
}
