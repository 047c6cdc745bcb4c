/*
 * Supplies the shared base for framework services: a name, a start option, run and terminate
 * flags, and a string property store that is filled from XML attributes or Properties and read
 * back through typed getters. start, stop, pause and resume only flip those flags; stop also marks
 * termination and calls the subclass's exit, and resume runs stop, then start. Output goes to the
 * Widget passed at construction, which also supplies the ServiceManager.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.admin.ServiceManager;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.util.Password;

import java.util.Enumeration;
import java.util.Properties;

import org.xml.sax.Attributes;

public  abstract class ResourceService implements IEntity {
	
	private boolean service_start = false;
	private boolean service_terminate = true;
	private String serviceName = null;
	protected int startOption=0;
	protected String servicePropName = null;
	private ServiceProperty serviceProperties = new ServiceProperty();
	private Widget widget;
	
	private static ResourceService instance;
	
	public String path = null;
	
	/**
	 * Throws while the shared static instance is null; otherwise returns that instance.
	 */
	public static ResourceService getInstance(ResourceService service) throws Exception {
		if (ResourceService.instance == null ) {
			throw new Exception("Instance dose not created yet");
		}
		return ResourceService.instance;
	}
	
	
	/**
	 * registerService runs inside this constructor, so a subclass override executes before the
	 * subclass's own field initializers and constructor body.
	 */
	public ResourceService(Widget widget) {
		this.widget =  widget;
		this.registerService();
	}
	
	public Widget getWidget() {
		return this.widget;
	}
	
	protected ServiceManager getServiceManager() {
		return this.widget.getServiceManager();
	}
	
	
	public void registerService() {
	}
	
	public boolean isAutoStart() {
		return startOption == AUTO_START; 
	}

    public synchronized void setAutoStart(boolean bstart){
    	if ( bstart ) {
    		startOption=AUTO_START;
    	}else {
    		startOption=MANUAL_START;
    	}
    }
    
    public synchronized void setName(String name) {
    	serviceName = name;
    }
    public synchronized String getName() {
    	return serviceName;
    }
    
    public boolean start() {
    	service_start = true;
    	service_terminate = true;
    	return true;
    }
    
    public abstract boolean exit();
    
    /**
     * Clears the running flag, marks the service terminated, then calls exit; a subclass that
     * overrides stop skips these steps unless it calls super.
     */
    public boolean stop() {
    	service_start = false;
    	terminate(true);
    	exit();
    	return true;
    }
    
    public boolean pause() {
    	service_start = false;
    	return true;
    }
    
    /**
     * Copies every attribute by local name into the store, replacing any earlier value for the
     * same key, and echoes each pair to the widget; locking the store keeps the whole copy from
     * interleaving with the other setAttributes.
     */
    public final void setAttributes(Attributes  attributes) {
    	synchronized(serviceProperties) {
	    	int size = attributes.getLength();
	    	String key = null;
	    	String value = null;
	    	getWidget().println("Service : " + getName());
	    	for(int i =0;i< size;i++)
	    	{
	    		key = attributes.getLocalName(i);
	    		value = attributes.getValue(i);
	    		serviceProperties.setProperty(key, value);
	    		getWidget().println("[ " + key + " ]" + " = " + value);
	    	}
    	}
    }
    
    public final void setAttributes(Properties properties) {
    	synchronized(serviceProperties) {
	    	String key = null;
	    	String value = null;
	    	getWidget().println("Service : " + getName());
	    	Enumeration enu =  properties.propertyNames();
	    	while(enu.hasMoreElements())
	    	{
	    		key = (String)enu.nextElement();
	    		value = properties.getProperty(key);
	    		serviceProperties.setProperty(key, value);
	    		getWidget().println("[ " + key + " ]" +" = " + value);
	    	}
    	}
    }
    
    /**
     * stop runs exit before start sets the flags again, so a resume always passes through the
     * subclass shutdown.
     */
    public synchronized boolean resume() {
    	stop();
    	start();
    	return true;
    }
    
    public synchronized boolean isPlay() {
    	return service_start;
    }
    
	public synchronized boolean isPause() {
		return service_start;
	}
	
    public synchronized boolean isStop() {
    	return !isPlay();	
    }
    
    public synchronized boolean isTerminated() {
    	return service_terminate;
    }
    
    public void setProperty(String key, String value)  {
    	serviceProperties.setProperty(key, value);
    }
    public void setPropertyInt(String key, int intv)  {
    	String v = "" + intv;
    	setProperty(key, v);
    }
    public void setPropertyBoolean(String key, boolean b)  {
    	String v = (b)?"true":"false";
    	setProperty(key, v);
    }
    public String getProperty(String key)  {
    	String str = (String)serviceProperties.getProperty(key);
		if(str != null)
		{
			str = str.trim();
		}
    	return str;
    }
    /**
     * Unlike getProperty, this passes the stored value to Password.decode untrimmed.
     */
    public String getPropertyPassword(String key)  {
    	String value = (String)serviceProperties.getProperty(key);
    	return Password.decode(value);
    }
    /**
     * Integer.decode accepts hex and octal, so "0x1F" gives 31 and "010" gives 8; a missing key or
     * text such as "12a" returns intDefault.
     */
    public int getPropertyInt(String key, int intDefault)  {
    	String strv = getProperty(key);
    	int intv = intDefault;
    	if(strv == null)
    		return intDefault;
    	try {
    		intv = Integer.decode(strv).intValue();
    	}
    	catch(java.lang.NumberFormatException nfe) {
    		return intDefault;
    	}
		return intv;
    }
    /**
     * Matching ignores case after getProperty trims, so " TRUE " gives true; any other text, such
     * as "yes", returns boolDefault.
     */
    public boolean getPropertyBoolean(String key, boolean boolDefault)  {
    	String strv = getProperty(key);
    	if(strv != null)
    	{
	    	if(strv.compareToIgnoreCase("false") == 0)
	    		return false;
	    	if(strv.compareToIgnoreCase("true") == 0)
	    		return true;
    	}
    	return boolDefault;
    }
    public boolean isThreadService()
    {
    	return false;
    }
    public void terminate(boolean bTerminate) {
    	service_terminate = bTerminate;
    }
    
    public boolean isRunStatus(){
		return true;
	}
    
	/**
	 * A null request returns the bare name and an unknown one returns null; for example, "LIST"
	 * gives "service - name : resource" followed by a newline.
	 */
	public String print(String what)
	{
		if(what == null)return getName();
		if(what.compareToIgnoreCase("status") == 0)
		{
			return getName() + " : " + "resource";
		}
		if(what.compareToIgnoreCase("list") == 0)
		{
			return "service - " + getName() + " : " + "resource" + "\n";
		}
		return null;
	}
		
	public String getServiceParam(String name)
	{
		return "";
	}
}
