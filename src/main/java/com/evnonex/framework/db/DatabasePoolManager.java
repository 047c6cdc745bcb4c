package com.evnonex.framework.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Hands out connections of the pools registered by DatabaseMultiPoolManager.
 */
public class DatabasePoolManager {
	public static final String POOL_URL = "jdbc:apache:commons:dbcp:";

	private static DatabasePoolManager instance = new DatabasePoolManager();

	public static DatabasePoolManager getInstance() {
		return instance;
	}

	/**
	 * A connection of the named pool; info may be null.
	 */
	public Connection getConnection(String poolName, Properties info) throws SQLException {
		// The pool name is appended to POOL_URL: pool "main" gives
		// "jdbc:apache:commons:dbcp:main". A null info becomes empty Properties.
		return DriverManager.getConnection(POOL_URL + poolName, info == null ? new Properties() : info);
	}

	/**
	 * Closing a pooled connection gives it back to its pool.
	 */
	public void releaseConnection(Connection conn) throws SQLException {
		conn.close();
	}
}
