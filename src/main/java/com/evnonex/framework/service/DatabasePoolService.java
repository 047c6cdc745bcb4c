/*
 * Wraps the shared DatabasePoolManager as a startable ResourceService: getConnection and
 * releaseConnection borrow and return pooled connections by database name and turn failures into
 * plain Exceptions. Reporting and shutdown go through the commons-dbcp PoolingDriver registered
 * for DatabasePoolManager.POOL_URL, which lists each named pool's active and idle counts or closes
 * the pools. Setup at start is delegated to the DatabaseMultiPoolManager singleton, which receives
 * this service.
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

public class DatabasePoolService extends ResourceService {

	
	public DatabasePoolService(Widget widget) {
		super(widget);
	}
	
	public Connection getConnection(String dbName) throws Exception {
		Connection conn=null;
		try {
			// The second argument is passed as null; an SQLException here, like a null result
			// below, ends in the same "fail to get connection" Exception.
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
	 * Returns true once the manager takes the connection back and false for null input, so a
	 * caller can tell a no-op from a release.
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
	
	/**
	 * Closes each pool the driver lists, one by one; if closePool throws, the later pools in the
	 * list stay open and the exception reaches stop or exit.
	 */
	private void shutdownDriver() throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);
        String []names=driver.getPoolNames();
        for(int i=0;i<names.length;i++) {
            getWidget().println("Pool Name : " + names[i]);
            driver.closePool(names[i]);
        }
    }
	/**
	 * Closes one named pool without printing anything to the widget.
	 */
	private void shutdownDriver(String poolName) throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver(DatabasePoolManager.POOL_URL);        
        driver.closePool(poolName);
    }
	@Override
	public boolean start() {
		getWidget().println("[init]DatabasePoolService Service init.... [OK]");
		DatabaseMultiPoolManager dpm=DatabaseMultiPoolManager.getInstance();
		if(dpm==null) {
			getWidget().println("[init]DatabasePoolService Service init.... [error]");
			return false;
		}
		dpm.initialize(this);
		return true;
	}

	/**
	 * Returns false after logging if any pool fails to close; the inherited running and terminate
	 * flags are not touched.
	 */
	@Override
	public boolean stop() {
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
