/*
 * Abstract thread-based service whose helper gives an incoming socket to the first session in the
 * inherited sessionTable that is not connected, then wakes it.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.servlet.Widget;

import java.net.Socket;

public abstract class ThreadService extends Service {
	
	public ThreadService( Widget widget ) {
		super(widget);
	}
	
	public boolean isThreadService() { return true; }
	
	private SocketSession callSession( Socket socket ) {
		// The lock keeps two sockets from claiming one free session.
		synchronized( sessionTable ) {
			int		size = sessionTable.size();
			for( int i=0 ; i<size ; i++ ) {
				SocketSession session = (SocketSession)sessionTable.get(i);
				if( !session.isConnected() ) {
					session.setSocket(socket);
					session.awaken();
					break;
				}
			}
			return null;
		}
	}
	
}
