/*
 * Dispatches TCP requests to command objects looked up by request path. The map is loaded from
 * conf/control.properties under the environment root. init reloads it only when the file's
 * modification time differs from the time last stored with setLastModified, so repeated calls do
 * little while the file is unchanged. GET and POST share one handler.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.servlet.CommandControl;
import com.evnonex.framework.servlet.Widget;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TCPControllerURI extends TCPServlet {

	private HashMap<String,CommandControl> commandMap = new HashMap<String,CommandControl>();
	private String rootPath = Environment.getRootPath();
	
	public TCPControllerURI(Widget widget) {
		super(widget);
	}
	
	public void init() throws TCPServletException{
		
		String configFile = rootPath + "/conf/control.properties";
		
		File f = new File(configFile);
		long fileValue = f.lastModified();
		long currentValue = getLastModified();
		// For a missing file, File.lastModified returns 0, which equals the stored starting value,
		// so the map stays empty.
		if (fileValue==currentValue){
			return;
		}
		commandMap = Widget.parseControl( getWidget(), configFile);
		setLastModified(fileValue);
	}
	
	public void doGet(TCPRequest req, TCPResponse resp) throws IOException{
		proRequest(req, resp);
	}
	
	public void doPost(TCPRequest req, TCPResponse resp) throws IOException{
		proRequest(req, resp);
	}

	protected void proRequest(TCPRequest req, TCPResponse resp) throws IOException {
		
		
		String cmd =  req.getRequestURI();
		// The context path is stripped only when the URI starts with it: "/app/login" with context
		// "/app" looks up "/login".
		if (cmd.indexOf(req.getContextPath()) == 0) {
			cmd = cmd.substring(req.getContextPath().length());
		}
		TCPCommandControl command = (TCPCommandControl)commandMap.get(cmd);
		
		try {
			// When no command matches, nothing is written to the response.
			String view =  req.getRequestURI();
			if (command!=null){
				view = command.proRequest(req, resp);
				resp.setContent(view);
				
			}
		}
		catch (Throwable e) {
			if (command == null){
				getWidget().println("error : Not Found Command [ "+cmd+" ].");
			}
			e.printStackTrace();
			resp.setContent("<e>".getBytes());
		}
	}
}
