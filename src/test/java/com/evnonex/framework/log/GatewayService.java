package com.evnonex.framework.log;

import com.evnonex.framework.service.ResourceService;
import com.evnonex.framework.servlet.Widget;

/**
 * A user's gateway service whose "progress" parameter is the report that SystemLog.getGWInfo reads.
 */
public class GatewayService extends ResourceService {
	public GatewayService(Widget widget) {
		super(widget);
	}

	/**
	 * Configured reports put "|" between lines, and each one becomes a newline, so getGWInfo sees
	 * one report line per part.
	 */
	public String getServiceParam(String name) {
		return getProperty(name).replace("|", "\n");
	}

	public boolean exit() {
		return true;
	}
}
