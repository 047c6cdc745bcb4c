/*
 * Brings configured services to their ready state. ready walks a copy of the service map and calls
 * ready() on each Service. When that call succeeds, it prints the current heap size and wakes one
 * thread waiting on that service's monitor. readyService does the same for a single entity.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.WidgetObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Server extends WidgetObject {

	public Server(Widget widget) {
		super(widget);
	}
	public void ready(Map servicesMap){
		getWidget().println("-------------------------------------------------------");
		getWidget().println("ready");
		// Iterating over a copy means the caller's map can change while services are readied.
		HashMap services = new HashMap(servicesMap);
		Set keys = services.keySet();
		Runtime  r = Runtime.getRuntime();
		long tot =  r.totalMemory() ;

		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			IEntity serv = (IEntity) services.get(iter.next());


			if(serv instanceof Service){
				if(((Service)serv).ready()){
					// totalMemory is the heap the JVM currently holds, in bytes, so 64000000 is
					// shown as 64.0 MB.
					tot =  r.totalMemory() ;
					
					
					getWidget().println("Total Memory : "+tot/1000000.0+" MB " + serv.getName());
					// notify needs the service's monitor held, and it wakes at most one waiting
					// thread.
					synchronized(serv){
						serv.notify();
					}
				}else{
					getWidget().println("failed to ready "+serv.getName()+" Service!!!");
				}
			}
		}
	}
	
	
	/**
	 * Returns true for null and even when ready() fails. It returns false only for an entity that
	 * is not a Service.
	 */
	public boolean readyService(IEntity entity){
		if( entity == null) return true;
		getWidget().println("initialize "+entity.getName()+" Service");
		
		if(entity instanceof Service){
			Service serv = (Service)entity;
			if(serv.ready()){
				synchronized(serv){
					serv.notify();
					getWidget().println("[OK] "+entity.getName()+" Service");
				}
			}else{
				getWidget().println("failed to ready "+entity.getName()+" Service");
			}
		}else {
			return false;
		}
		return true;
	}
}
