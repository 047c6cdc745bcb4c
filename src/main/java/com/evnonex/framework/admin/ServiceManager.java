/*
 * Builds and runs a registry of services, sessions and servlet controls from configuration
 * elements that arrive one at a time, either as SAX element events or as a section name with
 * Properties. Each opening element goes through push, which creates the named class by reflection
 * through its one-argument Widget constructor. Services and resource services go into the name map
 * and become the "last" service; sessions attach to that last service; servlets go into the
 * control maps by filter. A closing "service" element goes through pop, which auto-starts that
 * last service, so a session element must come after its service to be attached. After loading,
 * readyService initializes everything and hands the map to the server, and the start, stop and
 * pause methods poll each entity until its state changes or the wait times out.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.log.LogService;
import com.evnonex.framework.service.DatabasePoolService;
import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.service.ResourceService;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.service.Session;
import com.evnonex.framework.service.TCPServlet;
import com.evnonex.framework.service.TCPServletException;
import com.evnonex.framework.service.ThreadService;
import com.evnonex.framework.servlet.ServletException;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.WidgetServlet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class ServiceManager extends ResourceService {

	/**
	 * Keyed by each entity's getName(), so a second entity with the same name replaces the first;
	 * exit empties it.
	 */
	private HashMap<String, IEntity> services = new HashMap<String, IEntity>();
	/**
	 * Filled only by throwServiceStatus; holds the latest flag reported for each alias.
	 */
	private HashMap<String, Integer> servicesStatus = new HashMap<String, Integer>();
	
	/**
	 * WidgetServlets keyed by their "filter" attribute; values are held as Object and cast back in
	 * getControl.
	 */
	private HashMap<String, Object> controls = new HashMap<String, Object>();
	
	/**
	 * TCP servlets keyed by their "filter" attribute; only the SAX form of push fills this map.
	 */
	private HashMap<String, TCPServlet> tcpcontrols = new HashMap<String, TCPServlet>();

	/**
	 * Static, so the log and pool resources are shared by every ServiceManager instance; set only
	 * through registryResourceService.
	 */
	private static LogService 			resLogService 	= null;
	private static DatabasePoolService 	resDatabasePoolService = null;
	
	/**
	 * The most recently created Service or ResourceService; later sessions attach to it, and pop
	 * auto-starts it when its element closes.
	 */
	private IEntity lastServiceObject;
	
	/**
	 * Set by a "server" element with a class, otherwise created as a plain Server on first use by
	 * getServer.
	 */
	private Server server;
	
	public ServiceManager(Widget widget) {
		super(widget);
	}
	
	/**
	 * Returns null for an unknown name rather than throwing, so every caller checks for null as
	 * well as catching.
	 */
	public IEntity getService(String service_name) throws ServiceNotFoundException { 
		return services.get(service_name);
	}
	
	public LogService getLogService() { 
		return resLogService; 
	}
	
	public static DatabasePoolService getConnectPoolService() { 
		return resDatabasePoolService; 
	}
	
	/**
	 * Names are matched ignoring case and any other name is ignored; a "log" or "dbpool" entry of
	 * the wrong type fails the cast with ClassCastException.
	 */
	private void registryResourceService(String name, ResourceService resS) {
		if (name.compareToIgnoreCase("log") == 0) {
			resLogService = (LogService) resS;
		} else if (name.compareToIgnoreCase("dbpool") == 0) {
			resDatabasePoolService = (DatabasePoolService) resS;
		}
	}

	private void registryService(IEntity s) {
		services.put(s.getName(), s);
	}
	
	private void registryControl(String name, WidgetServlet s) {
		controls.put(name, s);
	}
	
	private void registryControl(String name, TCPServlet s) {
		tcpcontrols.put(name, s);
	}
	
	public WidgetServlet getControl(String name) {
		return (WidgetServlet) controls.get(name);
	}
	
	public TCPServlet getTCPControl(String name) {
		return tcpcontrols.get(name);
	}
	
	/**
	 * Returns the map's live key set, so later registrations show up in it.
	 */
	public Set getControlNames() {
		return controls.keySet();
	}
	
	public Set getTCPControlNames() {
		return tcpcontrols.keySet();
	}
	
	/**
	 * Returns whether the entity is playing afterwards, and false for an unknown name.
	 */
	public boolean startService(String service_name) {	
		IEntity sobj = null;
		
		try {
			sobj = getService(service_name);
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		if (sobj != null) {
			// Only a terminated ThreadService gets a fresh thread; a running one, or any other
			// entity, is started by calling start() directly.
			if (sobj.isTerminated() && sobj instanceof ThreadService) {
				
				Thread child = new Thread((ThreadService) sobj, "[" + sobj.getName() + "] - " + sobj.getClass().getName());
				// Daemon, so these service threads do not keep the JVM alive on their own.
				child.setDaemon(true);
				child.start();
				
				// Auto-start sessions are started right after the thread is launched; the cast
				// assumes every ThreadService is also a Service.
				ArrayList sl = ((ThreadService) sobj).getSessionList();
				int size = sl.size();
				for (int i=0; i<size; i++) {
					Session session = (Session) sl.get(i);
					if (session.isAutoStart()) {
						((Service)sobj).startSession(session.getName());
					}
				}
				
				// The wait's result is not checked; isPlay alone decides the return value.
				waitServiceObject(sobj, WAIT_START);
				// After start-up nothing else wakes the new thread, so it is readied here.
				if (getWidget().isReady())
					getServer().readyService(sobj);
			} else {
				sobj.start();
			}
		}
		
		return sobj != null ? sobj.isPlay() : false;
	}

	/**
	 * A running entity is stopped and waited on; a terminated ResourceService still gets stop()
	 * but with no wait. Returns isStop, or false for an unknown name.
	 */
	public boolean stopService(String service_name){
		IEntity sobj = null;
		
		try {
			sobj = getService(service_name);
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		if (sobj != null) {
			if (!sobj.isTerminated()) {
				sobj.stop();
				waitServiceObject(sobj, WAIT_STOP);
			} else if (sobj instanceof ResourceService) {
				sobj.stop();
			}
		}
		
		return sobj != null ? sobj.isStop() : false;
	}

	/**
	 * Only a running entity is paused and waited on; returns isPause, or false for an unknown
	 * name.
	 */
	public boolean pauseService(String service_name){
		IEntity sobj = null;
		
		try {
			sobj = getService(service_name);
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		if (sobj != null) {
			if (!sobj.isTerminated()) {
				sobj.pause();
				waitServiceObject(sobj, WAIT_PAUSE);
			}
		}
		
		return sobj != null ? sobj.isPause() : false;
	}
	
	/**
	 * Checks the state every 10 ms and counts time down by the same step, so a WAIT_TIMEOUT of
	 * 1000 allows 100 checks; it returns the flag once the state is reached, or -1 on timeout. An
	 * unknown flag never matches, so it always waits the full timeout and returns -1.
	 */
	public int waitServiceObject(IEntity sobj, int waitFlag) {
		int pollingtime = 10;
		for ( int timeout = WAIT_TIMEOUT; timeout>0; timeout=timeout-pollingtime) {
			switch(waitFlag) {
				case WAIT_START :
					if (!sobj.isTerminated())
						return WAIT_START;
					break;
				case WAIT_STOP :
					if (sobj.isTerminated())
						return WAIT_STOP;
					break;
				case WAIT_PAUSE :
					if (sobj.isPause())
						return WAIT_PAUSE;
					break;
			}

			try {
				Thread.sleep(pollingtime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	private IEntity getLastServiceObject() {
		return lastServiceObject;
	}
	
	private void setLastServiceObject(IEntity service_obj) {
		lastServiceObject = service_obj;
	}

	/**
	 * Element names are matched ignoring case. "server", "environment", "controls" and "control"
	 * are handled specially, and any other name is treated as a service, resource service or
	 * session declaration.
	 */
	public void push(String name, Properties attributes) throws ServiceNotFoundException,
		ClassNotFoundException, InstantiationException, IllegalAccessException, Exception {
		
		System.out.println("> " + name);
		
		if (name != null) {
			if (name.compareToIgnoreCase("server") == 0) {
				String serverClass	= attributes.getProperty("class");
				// A server element without a class leaves the current server, so getServer later
				// falls back to a plain Server.
				if (serverClass != null && serverClass.length() > 0) {
					Class classHandler = Class.forName(serverClass);
					
					Class[] cArg = new Class[1];
					cArg[0] = Widget.class;
					server = (Server) classHandler.getDeclaredConstructor(cArg).newInstance(getWidget());
				}
			} else if (name.compareToIgnoreCase("environment") == 0) {
				Environment.setProperty(attributes);
			} else if (name.compareToIgnoreCase("controls") == 0) {
				// container element, nothing to create
			} else if (name.compareToIgnoreCase("control") == 0) {
				String className 	= attributes.getProperty("class");
				
				Class classHandler = Class.forName(className);
				
				Class[] cArg = new Class[1];
				cArg[0] = Widget.class;
				// This form accepts only WidgetServlet classes, so a TCPServlet class fails the
				// cast here; only the SAX form registers TCP servlets.
				WidgetServlet servlet = (WidgetServlet) classHandler.getDeclaredConstructor(cArg).newInstance(getWidget());
				if (servlet != null) {
					String filter = attributes.getProperty("filter");
					
					// A repeated filter replaces the earlier servlet, and a missing filter is
					// stored under the null key.
					registryControl(filter, servlet);
				}
			} else {
				String className 	= attributes.getProperty("class");
				String attributesName 	= attributes.getProperty("name");
				IEntity service_obj = newServiceObjectInstance(className, attributesName, attributes);
				
				// Only resource services are offered to the static log and pool slots, and only
				// under the names "log" and "dbpool".
				if (service_obj != null && service_obj instanceof ResourceService) {
					registryResourceService(attributesName, (ResourceService) service_obj);
				}
			}

		} else {
			throw new ServiceNotFoundException("Push Name is null");
		}
	}
	
	public void push(String name, Attributes attributes) throws ServiceNotFoundException, 
		ClassNotFoundException, InstantiationException, IllegalAccessException, Exception {
		
		if (name != null) {
			if (name.compareToIgnoreCase("server") == 0) {
				String serverClass	= attributes.getValue("class");
				if (serverClass != null && serverClass.length() > 0) {
					Class classHandler = Class.forName(serverClass);
					
					Class[] cArg = new Class[1];
					cArg[0] = Widget.class;
					server = (Server) classHandler.getDeclaredConstructor(cArg).newInstance(getWidget());
				}
			} else if (name.compareToIgnoreCase("environment") == 0) {
				// SAX attributes are copied into Properties by local name so that Environment gets
				// the same input as the Properties form.
				Properties p = new Properties();
				int size = attributes.getLength();
				for (int i=0; i<size; i++) {
					p.setProperty(attributes.getLocalName(i), attributes.getValue(i));
				}
				Environment.setProperty(p);
			} else if (name.compareToIgnoreCase("controls") == 0) {
				// container element, nothing to create
			} else if (name.compareToIgnoreCase("control") == 0) {
				
				String className 	= attributes.getValue("class");
				
				Class classHandler = Class.forName(className);
				
				Class[] cArg = new Class[1];
				cArg[0] = Widget.class;
				Object servlet = classHandler.getDeclaredConstructor(cArg).newInstance(getWidget());
				if (servlet != null) {
					String filter = attributes.getValue("filter");
					
					// A class that is neither servlet type is still constructed but is then
					// dropped.
					if (servlet instanceof WidgetServlet) 
						registryControl(filter, (WidgetServlet) servlet);
					else if (servlet instanceof TCPServlet)
						registryControl(filter, (TCPServlet) servlet);
					
				}
			} else {
				String className 	= attributes.getValue("class");
				String attributesName 	= attributes.getValue("name");
				IEntity service_obj = newServiceObjectInstance(className, attributesName, attributes);

				if (service_obj != null && service_obj instanceof ResourceService) {
					registryResourceService(attributesName, (ResourceService) service_obj);
				}
			}
		} else {
			throw new ServiceNotFoundException("Push Name is null");
		}
	}
	
	/**
	 * Only closing "service" elements act; by then any nested sessions have been attached, so
	 * startService can start the auto-start ones with it.
	 */
	public void pop(String name) {
		if (name.compareToIgnoreCase("service") == 0) {
			IEntity lastServ = getLastServiceObject();

			if (lastServ != null) {
				if (lastServ.isAutoStart())
					startService(lastServ.getName());
			}
		}
	}

	/**
	 * Every failure is printed and swallowed, so one bad element does not stop the rest of the
	 * configuration from loading.
	 */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		
		try {
			push(name, attributes);
		}
		catch (ServiceNotFoundException lnfe) {
			lnfe.printStackTrace();
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		catch (InstantiationException ie) {
			ie.printStackTrace();
		}
		catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void endElement(String uri, String localName, String name) {
		
		pop(name);
	}
	
	/**
	 * Same handling as the SAX form, but for sections delivered as a name with Properties.
	 */
	public void startElement(String sectionName, String localName, Properties attributes) {
		
		try {
			push(sectionName, attributes);
		}
		catch (ServiceNotFoundException lnfe) {
			lnfe.printStackTrace();
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		catch (InstantiationException ie) {
			ie.printStackTrace();
		}
		catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	public void endElement(String sectionName) {
		pop(sectionName);
	}
	
	/**
	 * Every failure, including a missing class, is caught and printed and yields null, so the
	 * declared exceptions never leave this method.
	 */
	public IEntity createService(String strClass, String nameClass, String startMode) 
		throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		IEntity servClass = null;

		if (strClass != null) {
			try {
				strClass = strClass.trim();

				Class classHandler = Class.forName(strClass);
				
				Class[] cArg = new Class[1];
				cArg[0] = Widget.class;
				servClass = (IEntity) classHandler.getDeclaredConstructor(cArg).newInstance(getWidget());
				// An entity that is a Session but neither kind of service gets the last created
				// service as its owner.
				if (!(servClass instanceof Service || servClass instanceof ResourceService)) {
					if (servClass instanceof Session) {
						((Session) servClass).setService((Service) getLastServiceObject());
					}
				}
				servClass.setName(nameClass);
				
				// A missing start mode means auto start; otherwise only the exact, case-sensitive
				// text "Auto start" enables it, so "auto start" disables it.
				if (startMode == null)
					startMode = "Auto start";

				if (startMode.compareTo("Auto start") == 0) {
					servClass.setAutoStart(true);
				} else {
					servClass.setAutoStart(false);
				}
			} catch(ClassCastException ce) {
				System.out.println("service : " + strClass + " , class : " + nameClass + " , mode : " + startMode);
				ce.printStackTrace();
				servClass = null;
			} catch(Exception e) {
				System.out.println("service : " + strClass + " , class : " + nameClass + " , mode : " + startMode);
				e.printStackTrace();
				servClass = null;
			}
		}
		
		return servClass;
	}

	private IEntity newServiceObjectInstance(String class_path, String nameClass, Properties attributes) 
		throws ServiceNotFoundException, ClassNotFoundException, 
			InstantiationException, IllegalAccessException
	{
		IEntity newServ = null;

		// A null class path yields null without trying to create anything.
		if (class_path != null) {
			String startMode = attributes.getProperty("start-mode");
			
			newServ = createService(class_path, nameClass, startMode);
			if (newServ != null) {
				newServ.setAttributes(attributes);

				// Services and resource services are registered by name and become the owner for
				// any sessions that follow.
				if (newServ instanceof Service) {
					registryService(newServ);
					setLastServiceObject(newServ);
				} else if (newServ instanceof ResourceService) {
					registryService(newServ);
					setLastServiceObject(newServ);
				} else if (newServ instanceof Session) {
					IEntity lastServ = getLastServiceObject();
					// A session is attached and marked static only if the last entity is a
					// Service; otherwise it is returned but registered nowhere.
					if (lastServ != null && lastServ instanceof Service) {
						((Session) newServ).setStaticSession();
						((Service)lastServ).addSession((Session)newServ);
					}
				} 
			}
		}
		return newServ;
	}
	
	/**
	 * Same as the Properties form, reading the start mode from the SAX attributes.
	 */
	private IEntity newServiceObjectInstance(String class_path, String nameClass, Attributes attributes) 
		throws ServiceNotFoundException, ClassNotFoundException, 
			InstantiationException, IllegalAccessException
	{
		IEntity newServ = null;

		if (class_path != null) {
			String startMode 	= attributes.getValue("start-mode");

			newServ = createService(class_path, nameClass, startMode);
			if (newServ != null) {
				newServ.setAttributes(attributes);

				if (newServ instanceof Service) {
					registryService(newServ);
					setLastServiceObject(newServ);
				} else if (newServ instanceof ResourceService) {
					registryService(newServ);
					setLastServiceObject(newServ);
				} else if (newServ instanceof Session) {
					IEntity lastServ = getLastServiceObject();
					if (lastServ != null && lastServ instanceof Service) {
						((Session) newServ).setStaticSession();
						((Service)lastServ).addSession((Session)newServ);
					}
				}
			}
		}
		return newServ;
	}

	@Override
	public boolean isAutoStart() {
		// The manager itself always reports auto start.
		return true;
	}
	
	/**
	 * Resolves a dotted path: "web.login" gives the session "login" of Service "web", or null if
	 * that session is missing; "web" gives the service itself. A third token is ignored, an empty
	 * string gives null, and a second token on a non-Service returns the entity itself.
	 */
	public IEntity getServiceObject(String string) {
		StringTokenizer token = new StringTokenizer(string, ".");
		
		String LineCommand[] = new String[3];
		
		int i = 0;
		while (token.hasMoreTokens()) {
			LineCommand[i++] = token.nextToken();
			if (i == 3) {
				break;
			}
		}
		
		if (LineCommand[0] != null) {
			IEntity servObj = null;
			
			try {
				servObj = getService(LineCommand[0]);
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			
			if (servObj != null) {
				if (LineCommand[1] != null) {
					if (servObj instanceof Service) {
						Session s = ((Service)servObj).getSession(LineCommand[1]);
						if (s != null)
							return s;
						else
							return null;
					}
				}
			}
			return servObj;
		}
		
		return null;
	}

	@Override
	public String print(String param) {
		String keyTemp = null;
		if (param == null) {
			return getName();
		} else {
			// "list" asks each entity for its list output, with a dashed line after each. Order
			// follows HashMap iteration, which is unspecified.
			if (param.compareToIgnoreCase("list") == 0) {
				String temp = "--------------------------------------------------\n";
				
				IEntity schild = null;

				Set setKey = services.keySet();
				Iterator iter = setKey.iterator();
				while (iter.hasNext()) {
					keyTemp = (String)iter.next();
					
					schild = services.get(keyTemp);
					if (schild != null) {
						temp += schild.print("list");
						temp += "--------------------------------------------------\n";
					}
				}
				return temp;
			}
		}
		
		String vtemp = null;
		
		String temp = "--------------------------------------------------\n";
		
		IEntity schild = null;

		Set setKey = services.keySet();
		Iterator iter = setKey.iterator();
		while (iter.hasNext()) {
			keyTemp = (String)iter.next();
			
			schild = services.get(keyTemp);
			if (schild != null) {
				// Any other parameter is passed to each entity, and entities that return null are
				// left out.
				vtemp = schild.print(param);
				if (vtemp != null) {
					temp += vtemp;
					temp += "--------------------------------------------------\n";
				}
			}
		}
		
		return temp;
	}

	/**
	 * Stops every service except the caller's, then stops resources so they outlive their users.
	 * Afterwards the registry is empty and lookups give null.
	 */
	public boolean exit(IEntity sobj) {
		String keyTemp = null;
		
		IEntity schild = null;
		// Names of resource services are collected here so that they are stopped after everything
		// else.
		ArrayList dbServ = new ArrayList();
		
		Set setKey = services.keySet();
		Iterator iter = setKey.iterator();
		while (iter.hasNext()) {
			keyTemp = (String) iter.next();
			
			if (keyTemp != null) {
				schild = services.get(keyTemp);
				if (schild instanceof ResourceService) {
					dbServ.add(keyTemp);
				} else {
					// The comparison is by reference. A caller that is itself a resource service
					// is still stopped in the second pass, and the caller is removed from the
					// registry either way.
					if (schild != sobj)
						stopService(keyTemp);
				}
			}

		}
		
		// resource services are stopped last
		for ( int i=0; i<dbServ.size(); i++ ) {
			stopService((String) dbServ.get(i));
		}
		
		services.clear();
		return true;
	}
	
	@Override
	public boolean exit() {
		// The no-argument exit does nothing and reports success; shutdown goes through
		// exit(IEntity).
		return true;
	}
	
	public Map getServices() {
		return services;
	}
	
	/**
	 * Runs in a fixed order: init on each Service, then the widget controls, then the TCP
	 * controls, then server.ready. A failure is logged or printed and the rest carry on.
	 */
	public void readyService() {
		Collection col = services.values();
		Iterator iter = col.iterator();
		
		while (iter.hasNext()) {
			IEntity serv = (IEntity) iter.next();
			if (serv instanceof Service) {
				// init runs while holding the service's own monitor, so it cannot overlap other
				// code that locks the same service.
				synchronized (serv) {
					Thread ct = Thread.currentThread();
					Service s = (Service) serv;
					if (s.init()) {
						getWidget().println("[init] (" + ct.getName() + ") " + serv.getClass().getName() + " OK");
					} else {
						getWidget().println("*[init] (" + ct.getName() + ") " + serv.getClass().getName() + " FAILED");
					}
				}
			}
		}
		
		Set keyset = getControlNames();
		Iterator citer = keyset.iterator();
		while(citer.hasNext()) {
			String controlName = (String) citer.next();
			WidgetServlet ctrl = getControl(controlName);
			
			try {
				ctrl.init();
			} catch (ServletException e) {
				e.printStackTrace();
			}
		}
		
		keyset = getTCPControlNames();
		Iterator titer = keyset.iterator();
		while(titer.hasNext()) {
			String controlName = (String) titer.next();
			TCPServlet ctrl = getTCPControl(controlName);
			
			try {
				ctrl.init();
			} catch (TCPServletException e) {
				e.printStackTrace();
			}
		}
		
		Server serv = getServer();
		serv.ready(services);
	}

	private Server getServer() {
		if (server == null)
			server = new Server(getWidget());
		
		return server;
	}
	
	/**
	 * Forwards to a service registered as "xMon" if there is one, and does nothing otherwise; an
	 * entity of another type under that name fails the cast.
	 */
	public void transferLogMessage(int level, String log_msg) {
		try {
			AdminService admin = (AdminService) getService("xMon");
			if (admin != null) {
				admin.sendMessage(level, log_msg);
			}
		} catch (ServiceNotFoundException e) {
		}
	}
	
	public void throwServiceStatus(String serviceAlias, int flag) {
		// A null or empty alias is ignored; the map is recreated if it has been set to null.
		if (serviceAlias != null && serviceAlias.length() > 0) {
			if (servicesStatus == null)
				servicesStatus = new HashMap<String, Integer>();
			
			servicesStatus.put(serviceAlias, flag);
		}
	}
	
	/**
	 * Returns the live map, so callers see later updates.
	 */
	public Map getServiceStatus() {
		return servicesStatus;
	}
	
}
