/*
 * A session that sends a message, reporting success, and receives one.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.message.NetMessage;

public interface WidgetSession {
	public boolean send(NetMessage msg) throws Exception;
	public NetMessage receive();
}
