package com.evnonex.framework.service;

import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.log.LogService;
import com.evnonex.framework.servlet.Widget;

import java.util.Enumeration;
import java.util.Properties;

import org.xml.sax.Attributes;

/**
 * Base for a session run on its own thread: run() starts it, loops runSession() while
 * isRunStatus() holds, then stops and marks it terminated.
 */
public abstract  class Session implements Runnable, IEntity {
	
	private volatile boolean bpause = false;
	/**
	 * A new session counts as stopped and terminated until run() or start() clears these flags.
	 */
	private volatile boolean bstop = true;
	private volatile boolean bTerminateServiceObject = true;
	private boolean bAutoStart = true;

	private boolean bStaticSession = false;
	
	public String Session_ID;
	/**
	 * Four 4-bit fields, one per nibble; watchService replaces only the nibbles that are non-zero
	 * in the given flag.
	 */
	private int monitorFlag=0x4444;
	
	protected String serviceAlias;
	
	private int extraData = 0;
	private ServiceProperty serviceProperties = new ServiceProperty();
	/**
	 * Holds reference to the parent service
	 */
	private Service parentService = null;
	/**
	 * Widget instance reference
	 */
	private Widget widget;
	
	public Session(Widget widget){
		this.widget = widget;
	}
	
	public Session( Widget widget, IEntity parent, String name ) {
		this.widget = widget;
		parentService = (Service)parent;
		Session_ID = name;
	}
	
	public String doCommand(String cmd)
	{
		return "-" + cmd;		
	}

	/**
	 * Get monitor flag for the LogService assigned to this Session
	 */
	public int getMonitorFlag() {
		return monitorFlag;
	}
	
	/**
	 * Set monitor flag for the LogService assigned to this Session
	 */
	public void watchService(LogService serv, int flag) {
		// Only a non-zero nibble overwrites the stored one, so passing 0x0020 changes the second
		// nibble and keeps the rest; 0x4444 becomes 0x4424.
		if ((flag & MON_CONNECT_MASK) > 0) {
			monitorFlag &= ~MON_CONNECT_MASK;
			monitorFlag |= (flag & MON_CONNECT_MASK);
		}
		if ((flag & MON_DATATX_MASK) > 0) {
			monitorFlag &= ~MON_DATATX_MASK;
			monitorFlag |= (flag & MON_DATATX_MASK);
		}
		if ((flag & MON_DATABASE_MASK) > 0) {
			monitorFlag &= ~MON_DATABASE_MASK;
			monitorFlag |= (flag & MON_DATABASE_MASK);
		}
		if ((flag & MON_INNER_MASK) > 0) {
			monitorFlag &= ~MON_INNER_MASK;
			monitorFlag |= (flag & MON_INNER_MASK);
		}
		// The raw flag, not the merged monitorFlag, is reported to the service manager.
		getWidget().getServiceManager().throwServiceStatus(getServiceAlias(), flag);
	}

	/**
	 * Get widget reference where this session is running
	 */
	public Widget getWidget() {
		return widget;
	}

	/**
	 * Set service
	 */
	public void setService(Service service) {
		parentService = service;
	}

	/**
	 * Get service of the parent entity
	 */
	public Service getService() {
		return parentService;
	}

	/**
	 * Set auto-start option
	 */
	public void setAutoStart(boolean bstart) {
		bAutoStart = bstart;
	}

	/**
	 * Get auto-start option
	 * @return autostart option
	 */
	public boolean isAutoStart() {
		return bAutoStart;
	}

	/**
	 * Get any extra data held for a global purpose
	 */
	public int getExtraData()
	{
		return extraData;
	}

	/**
	 * Set any extra data can be held for a global purpose
	 */
	protected void setExtraData(int value)
	{
		extraData = value;
	}

	/**
	 * Shared by every session in the JVM; getStatusString shows it for a running session.
	 */
	public static String localAddress;
	
	public static String getLocalAddress() {
		return localAddress;
	}
	
	public static void setLocalAddress(String addr) {
		localAddress = addr;
	}
	
	/**
	 *  set user data that can be used for utility purpose
	 */
	public abstract void setUser(Object user);

	/**
	 *  get user data
	 */
	public abstract Object getUser();
	
	public abstract void update();
	/**
	 * get entity name
	 * @return entity name
	 */
	public String getName() {
		return Session_ID;
	}

	
	public String getServiceAlias()
	{
		return serviceAlias;
	}
	
	/**
	 * set entity name
	 * @param name entity name
	 */
	public void setName(String name) {
		Session_ID = name;
	}

	/**
	 * abort services and data processing
	 * @return status
	 */
	public boolean abort() {
		return stop();
	}

	/**
	 * Start service
	 * @return status
	 */
	public boolean start() {
		bstop = false;
		bpause = false;
		info("start session " + getName());
		getWidget().println("@ Socket session run : " + getName());
		return true;
	}

	/**
	 * Stop service
	 * @return status
	 */
	public boolean stop() {
		// Logs only when leaving a running or paused state; a second stop is quiet. Always returns
		// false.
		if( !bstop || bpause ) {
			bstop = true;
			bpause = false;
			info("stop session " + getName());
			getWidget().println("@ Socket session stop : " + getName());
		}
		return false;
	}

	/**
	 * Pause service
	 * @return status
	 */
	public boolean pause() {
		// Pausing clears the stop flag, so a stopped session that is paused counts as not stopped.
		bstop = false;
		bpause = true;
		info("pause session " + getName());
		return false;
	}

	/**
	 * Resume service
	 * @return status
	 */
	public boolean resume() {
		// The result of start() is dropped; resume always returns false.
		start();
		return false;
	}

	/**
	 * Check if service is running
	 * @return running status
	 */
	public boolean isPlay() {
		if( bstop || bpause ) return false;
		return true;
	}

	/**
	 * Check if service is pausing
	 * @return pausing status
	 */
	public boolean isPause() {
		if( bpause ) return true;
		return false;
	}

	/**
	 * Check if service is stopping
	 * @return stopping status
	 */
	public boolean isStop() {
		if( bstop ) return true;
		return false;
	}

	/**
	 * Terminate this service instance
	 * @param bTerminate if you want to terminate this service permanently
	 */
	public void terminate(boolean bTerminate) {
		// Passing false makes the session usable again; run() does this before starting.
		bTerminateServiceObject = bTerminate;
	}

	/**
	 * Check if this service is terminated, so it cannot be used anymore
	 * @return terminate option
	 */
	public boolean isTerminated() {
		return bTerminateServiceObject;
	}

	/**
	 * Print out entity information or perform interactive operations with entity
	 * @param param options
	 * @return result
	 */
	public String print(String param) {
		// Null gives the name; "status" and "list" give the same status line; any other word is
		// looked up as a property, and an unknown key gives null.
		if( param == null )
			return getName();
		else if( param.compareToIgnoreCase("status") == 0 )
			return getName() + " : " + getStatusString();
		else if( param.compareToIgnoreCase("list") == 0 )
			return getName() + " : " + getStatusString();
		String vtemp = null;
		vtemp = getProperty(param);
		if(vtemp != null) return getName() + " : " + param + "=" + vtemp;
		return null;
	}

	private String getStatusString() {
		// Terminated wins over every other state, so a session that is not running reports
		// "terminated" and not "stopped".
		if(isTerminated()) return "terminated";
		else if( isPlay() ) return "started [" + localAddress + "]";
		else if( isPause() ) return "pasued";
		else if( isStop() ) return "stopped";
		else return "unknown";
	}
	
	public final void setStaticSession() {
		bStaticSession = true;
	}
	
	public final boolean isDynamicSession() {
		return !bStaticSession;
	}

	/**
	 * The parent is read before stopping so a dynamic session can remove itself from it; static
	 * sessions stay registered after they exit.
	 */
	public final void run() {
		terminate(false);
		start();
		while(isRunStatus()) {
			runSession();
		}
		Service s = getService();
		stop();
		terminate(true);
		if(s != null && isDynamicSession()) {
			s.removeSession(this);
		}
		info("exit session : " + getName());
	}

	public boolean isRunStatus()
	{
		// Blocks the caller, polling once a second, for as long as the session is paused; an
		// interrupt is printed and polling goes on.
		if (isTerminated()) return false;
		if (isStop()) return false;
		while (isPause()) {
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	protected abstract void runSession();

	/**
	  * Set attributes by reading configuration
	  */
	  public final void setAttributes(Properties attributes) {
	      // Locks the property table so a whole configuration is applied without other
	      // setAttributes calls interleaving.
	      synchronized(serviceProperties) {
	          String key   = null;
	          String value = null;

	          getWidget().println("Session : " + getName());
	          Enumeration names = attributes.propertyNames();
	          while(names.hasMoreElements()) {
	              key   = (String)names.nextElement();
	              value = attributes.getProperty(key);

	              serviceProperties.setProperty(key, value);
	              getWidget().println("[ " + key + " ] = " + value);
	          }
	     }
	  }

	  /**
	  * Set attributes by reading configuration
	  */
	  public final void setAttributes(Attributes attributes) {
	      synchronized(serviceProperties) {
	          int size = attributes.getLength();

	          String key   = null;
	          String value = null;

	          getWidget().println("Session : " + getName());
	          for(int i=0; i < size; i++) {
	              // Uses the local name, so a namespace prefix on an attribute is not part of the
	              // key.
	              key   = attributes.getLocalName(i);
	              value = attributes.getValue(i);

	              serviceProperties.setProperty(key, value);
	              getWidget().println("[ " + key + " ] = " + value);
	          }
	      }
	  }


	/**
	 * Set service properties setting key and value
	 * @param key key name
	 * @param value key value
	 */
	public void setProperty(String key, String value) {
		serviceProperties.setProperty(key, value);
	}

	/**
	 * Set service int properties setting key and value
	 * @param key key name
	 * @param intv key value
	 */
	public void setPropertyInt(String key, int intv) {
		String v = intv + "";
		setProperty(key, v);
	}

	/**
	 * Set service boolean properties setting key and value
	 * @param key key name
	 * @param b key value
	 */
	public void setPropertyBoolean(String key, boolean b) {
		String v = b ? "true" : "false";
		setProperty(key, v);
	}

	/**
	 * Get properties of the service
	 * @param key key name
	 * @return key value
	 */
	public String getProperty( String key ) {
		return (String) serviceProperties.getProperty(key);
	}

	/**
	 * Get properties of the service defining default value returned if not found
	 * @param key key name
	 * @param intDefault default value returned if not found
	 * @return key value
	 */
	public int getPropertyInt( String key, int intDefault ) {
		String strv = getProperty(key);

		int intv = intDefault;
		if( strv == null ) return intDefault;
		try {
			// Integer.decode also takes hex ("0x1F") and octal ("017") forms.
			intv = Integer.decode(strv).intValue();
		} catch(NumberFormatException nfe) {
			// A value that does not parse gives 0, not intDefault.
			return 0;
		}

		return intv;
	}

	/**
	 * Get boolean properties of the service
	 * @param key key name
	 * @param boolDefault default returned
	 * @return key values
	 */
	public boolean getPropertyBoolean( String key, boolean boolDefault ) {
		String strv = getProperty(key);

		if( strv != null ) {
			// Only "true" or "false", in any case, is read; any other text gives boolDefault.
			if( strv.compareToIgnoreCase("false") == 0 )
				return false;
			else if( strv.compareToIgnoreCase("true") == 0 )
				return true;
		}

		return boolDefault;
	}

	

	public String getServiceParam(String name) {
		return "";
	}

	public void fatal( String log) {
		LogService ls;
		try {
			// Each log call looks up the "log" service anew; if it is missing, the message is lost
			// after a stack trace.
			ls = (LogService) getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if( ls != null ) 
			ls.alert( log);
	}

	public void error( String log) {
		LogService ls;
		try {
			ls = (LogService) getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if( ls != null ) 
			ls.error( log);
	}

	public void warn( String log) {
		LogService ls;
		try {
			ls = (LogService) getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if( ls != null )
			ls.warn( log);
	}

	public void info( String log) {
		LogService ls;
		try {
			ls = (LogService) getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if( ls != null )
			ls.info( log);
	}

	public void debug( String log) {
		LogService ls;
		try {
			ls = (LogService) getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if( ls != null )
			ls.debug( log);
	}
	
	public void notifyLog(String message) {
	
	}
	
	public int getLogLevel(){
		return 0;
	}
	
	public void duplication(){}
}
