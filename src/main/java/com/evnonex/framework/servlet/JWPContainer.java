/*
 * Keeps one shared container that maps local paths to command controls and runs the control found
 * for a path.
 */
package com.evnonex.framework.servlet;

import java.util.HashMap;
import java.util.Map;

public class JWPContainer extends Container {
	private static JWPContainer containerInstance = new JWPContainer();
	
	public Map<String, CommandControl> mapPages = new HashMap<String, CommandControl> ();

	public String execute(ServletRequest request, ServletResponse response,
		String rootPath, String localPath) {

		CommandControl page = mapPages.get(localPath);
		if (page != null) {
			try {
				return page.proRequest(request, response);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static JWPContainer getInstance(){
		return containerInstance;
	}
}
