package com.evnonex.framework.db;

import com.evnonex.framework.service.ResourceService;

import java.sql.DriverManager;
import java.util.StringTokenizer;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Registers the pools a pool service names with DBCP's PoolingDriver. The service's attribute
 * "pools" lists the names; each name N reads N.driver, N.url, N.user and N.password (encoded).
 */
public class DatabaseMultiPoolManager {
	private static DatabaseMultiPoolManager instance = new DatabaseMultiPoolManager();

	public static DatabaseMultiPoolManager getInstance() {
		return instance;
	}

	/**
	 * A pool that cannot be made is reported and skipped.
	 */
	public void initialize(ResourceService service) {
		String pools = service.getProperty("pools");
		// Without a "pools" attribute no pool is registered.
		if (pools == null) return;
		// Names may be split by commas, spaces or both; StringTokenizer yields no empty names.
		StringTokenizer names = new StringTokenizer(pools, ", ");
		while (names.hasMoreTokens()) {
			String name = names.nextToken();
			// Each name has its own try, so a pool that fails skips only that name.
			try {
				String driver = service.getProperty(name + ".driver");
				// Loading the driver class lets DriverManager find it for the pool's URL.
				if (driver != null) Class.forName(driver);
				GenericObjectPool pool = new GenericObjectPool(null);
				// Connections start read-write with auto-commit on. The factory's result is not
				// kept because DBCP's PoolableConnectionFactory sets itself as the pool's factory.
				new PoolableConnectionFactory(new DriverManagerConnectionFactory(service.getProperty(name + ".url"),
						service.getProperty(name + ".user"), service.getPropertyPassword(name + ".password")),
						pool, null, null, false, true);
				// Loading PoolingDriver registers it with DriverManager, so getDriver below can
				// find it.
				Class.forName("org.apache.commons.dbcp.PoolingDriver");
				PoolingDriver pd = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);
				pd.registerPool(name, pool);
				service.getWidget().println("Database Pool : " + name);
			} catch (Exception e) {
				service.getWidget().println("failed to make Database Pool : " + name);
				e.printStackTrace();
			}
		}
	}
}
