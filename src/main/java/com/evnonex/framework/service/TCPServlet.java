/*
 * Base class for TCP request handlers, with servlet-style per-method hooks that do nothing here.
 * It also keeps a stored modification time that TCPControllerURI compares in init to decide
 * whether to reload its configuration.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;

public class TCPServlet {
	private Widget widget;
	private long lastModified = 0;
	public TCPServlet(Widget widget){
		this.widget = widget;
	}
	
	public Widget getWidget() {
		return widget;
	}
	
	public void init() throws TCPServletException{
		
	}
	
	protected void doDelete(TCPRequest req, TCPResponse resp){
		
	}
	
	public void doGet(TCPRequest req, TCPResponse resp) throws IOException{
		
	}
	
	protected void doHead(TCPRequest req, TCPResponse resp){
		
	}
	
	protected void doOptions(TCPRequest req, TCPResponse resp){
		
	}
	
	public void doPost(TCPRequest req, TCPResponse resp) throws IOException{
		
	}
	
	protected void doPut(TCPRequest req, TCPResponse resp){
		
	}
	
	protected void doTrace(TCPRequest req, TCPResponse resp){
		
	}
	
	public void setLastModified(long time) {
		this.lastModified = time;
	}
	
	protected long getLastModified() {
		return lastModified;
	}
	
	/**
	 * The body is empty and routes to no do method, so handling happens only where doGet or doPost
	 * is called directly or this method is overridden.
	 */
	public void service(TCPRequest req, TCPResponse res){
		
		
	}

	public void send(NetMessage msg){};
}
