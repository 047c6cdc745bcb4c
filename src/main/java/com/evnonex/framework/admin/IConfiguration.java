package com.evnonex.framework.admin;

public interface IConfiguration {

	/**
	 * Implemented by the INI and XML readers that ConfigurationFactory chooses by file name.
	 */
	public boolean refresh(ServiceManager sm);
}
