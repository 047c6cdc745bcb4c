/*
 * Abstract logging service on top of ResourceService: subclasses implement the level methods, and
 * the static factory returns a LogServiceImpl with every level enabled.
 */
package com.evnonex.framework.log;

import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.service.ResourceService;
import com.evnonex.framework.servlet.Widget;

public abstract class LogService extends ResourceService {
	/**
	 * Level bits combine with OR; createLogger passes all five, giving 0x1F.
	 */
	public static final int LEVEL_ALERT = 0x01;	
	public static final int LEVEL_ERROR = 0x02;
	public static final int LEVEL_DEBUG = 0x04;
	public static final int LEVEL_WARNING = 0x08;
	public static final int LEVEL_INFO = 0x10;
	
	public abstract void alert(String log);

	public abstract void error(String log);

	public abstract void error(Exception log);

	public abstract void warn(String log);

	public abstract void info(String log);

	public abstract void debug(String log);
	public abstract String getLayer();
	public abstract String getHost();
	public abstract String getSid();
	public abstract String getModule();
	
	public LogService(Widget widget){
		super(widget);
	}
	
	/**
	 * Looks up the service registered as log through the service manager; when it is not found the
	 * stack trace is printed and null is returned.
	 */
	public LogService getLogger(){
		try {
			return (LogService) getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static LogService createLogger(Widget widget, String path){
		return new LogServiceImpl(widget, path, LogService.LEVEL_ALERT|LogService.LEVEL_ERROR|LogService.LEVEL_DEBUG|LogService.LEVEL_WARNING|LogService.LEVEL_INFO);
	}
	
	/**
	 * Returns null; subclasses may override it.
	 */
	public String initRead(){
		return null;
	}
	
}
