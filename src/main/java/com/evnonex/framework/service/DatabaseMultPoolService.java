/*
 * Exposes pooled JDBC connections to the framework as a ResourceService. Connections are borrowed
 * and returned through the DatabasePoolManager singleton, while start hands this service to the
 * DatabaseMultiPoolManager singleton for setup. Pool statistics and shutdown reach the pools
 * through the commons-dbcp PoolingDriver that DriverManager returns for
 * DatabasePoolManager.POOL_URL, and the output is printed through the widget. stop and exit both
 * close every pool that driver lists.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.db.DatabaseMultiPoolManager;
import com.evnonex.framework.db.DatabasePoolManager;
import com.evnonex.framework.servlet.Widget;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;

public class DatabaseMultPoolService extends ResourceService {

	
	public DatabaseMultPoolService(Widget widget) {
		super(widget);
	}
	
	/**
	 * Callers get either a non-null connection or an Exception: an SQLException and a null result
	 * from the manager both end in the same failure message.
	 */
	public Connection getConnection(String dbName) throws Exception {
		Connection conn=null;
		try {
			conn=DatabasePoolManager.getInstance().getConnection(dbName,null); 
		}catch(SQLException sqlex) {
			sqlex.printStackTrace();
			throw new Exception("fail to get connection");
		}
		if(conn==null) {
			throw new Exception("fail to get connection");
		}
		return conn;
	}

	/**
	 * Returns false for a null connection without touching the pool; any failure from the manager
	 * is logged and rethrown as a plain Exception.
	 */
	public boolean releaseConnection(Connection conn) throws Exception {
		if(conn!=null) {
			try {
				DatabasePoolManager.getInstance().releaseConnection(conn);
				return true;
			} catch(Exception ex) {
				ex.printStackTrace();
				throw new Exception("fail to release connection");
			}
		}
		return false;
	}
	
	public void printDriverStats() throws Exception {
        // Throws SQLException if no driver accepts POOL_URL, and the cast fails if the driver
        // found is not a PoolingDriver.
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);
        String []names=driver.getPoolNames();
        for(int i=0;i<names.length;i++) {
            getWidget().println("Pool Name : " + names[i]);
            ObjectPool oPool=driver.getConnectionPool(names[i]);
            getWidget().println("NumActive: " + oPool.getNumActive());
            getWidget().println("NumIdle: " + oPool.getNumIdle());        	
        }
    }
	public void printDriverStats(String name) throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);
        ObjectPool oPool=driver.getConnectionPool(name);
        getWidget().println("NumActive: " + oPool.getNumActive());
        getWidget().println("NumIdle: " + oPool.getNumIdle());        	
    }
	
	private void shutdownDriver() throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);
        String []names=driver.getPoolNames();
        for(int i=0;i<names.length;i++) {
            getWidget().println("Closing Database Pool : " + names[i]);
            driver.closePool(names[i]);
        }
    }
	private void shutdownDriver(String poolName) throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);        
        getWidget().println("Closing Database Pool : " + poolName);
        driver.closePool(poolName);
    }
	@Override
	public boolean start() {
		getWidget().println("[init]DatabaseMultPoolService Service init.... [OK]");
		DatabaseMultiPoolManager dpm=DatabaseMultiPoolManager.getInstance();
		if(dpm==null) {
			getWidget().println("[init]DatabaseMultPoolService Service init.... [error]");
			return false;
		}
		// Returns true once the manager is initialized; the base start is not called, so the
		// inherited running flag stays as it was.
		dpm.initialize(this);
		return true;
	}

	@Override
	public boolean stop() {
		// Overrides the base stop, so only the pools close; the running and terminate flags are
		// left unchanged.
		try {
			shutdownDriver();
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean exit() {
		try {
			shutdownDriver();
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	
}
