package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;
import java.net.Socket;

public abstract class SocketSession extends Session {

	protected Socket socket = null;
	/**
	 * Milliseconds that sendMessage waits for a reply; 0 waits with no limit.
	 */
	protected int timeout = 30000;
	protected String localIp = null;
	protected Object syncObj = new Object();
	protected volatile boolean isMessageSend = false;
	public boolean isSetSocket = false;
	public int returnCode = 0;
	public String cmsgID = null;
	
	public SocketSession(Widget widget){
		super(widget);
	}
	
	public SocketSession(Widget widget, String ip) {
		super(widget);
		localIp = ip;
	}

	public SocketSession(Widget widget, Socket s) {
		super(widget);
		setSocket(s);
	}
	
	public abstract void setUser(Object user);
	public abstract Object getUser();
	public void update() {}

	public String getLocalIp() {
		return localIp;
	}
	



	public void setTimeout(int to) {
		timeout = to;
	}

	public boolean setSocket(Socket s) {
		// Only the first socket is kept; socketClose clears the flag so a new one can be set.
		if (isSetSocket == false) {
			isSetSocket = true;
			socket = s;
			localIp = socket.getLocalAddress().getHostAddress();
			return true;
		}
		return false;
	}
	
	public Socket getSocket(){
		return socket;
	}

	
	public boolean getIsMessageSend()
	{
		return isMessageSend;
	}
	
	public boolean sendMessage(NetMessage msg) throws ServiceException {
		try{
			if(msg == null)return false;			
				synchronized( syncObj) {
					// isMessageSend is set under the lock so concurrent senders flush one at a
					// time; the reply side clears it, so it is set before the message goes out.
					isMessageSend  = true;
					msg.flush(socket);				
				}					
			return waitMessage(timeout);	
		}catch(Exception ioe) {			
	        throw new ServiceException(1, ioe.getMessage());
		}		
	}
	
	public boolean sendResponse(NetMessage msg) throws ServiceException {
		try{
			if(msg == null)return false;
			msg.flush(socket);
			return true;
		}catch(Exception ioe) {			
			// Any send failure closes the socket and is reported as false, not thrown.
			socketClose();
			return false;
	      
		}
	}
	/**
	 * Wait until message is handled (will timeout if not handled within timeout ms)
	 */	
	private boolean waitMessage(int timeout) {
		try {
			int itime = 0;
			// Polls every 10 ms; with timeout 30000 it gives up after about 3000 polls and clears
			// the flag.
			while (isMessageSend) {
				Thread.sleep(10);
				if (timeout != 0) {
					itime += 10;
					if (itime > timeout) {
						isMessageSend = false;
						return false;
					}
				}
			}
			// True only if the socket is still set, since socketClose also ends the wait.
			if (isSetSocket) return true;
			else return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean start() {
		return super.start();
	}
	
	public boolean stop() {
		// Closes the socket before the base state change, so a reader blocked on it is woken by
		// the close; a session waiting for a socket is woken after it.
		socketClose();
		boolean ret = super.stop();
		awaken();
		return ret;
	}
	
	public boolean isConnected() {
		if (socket == null) return false;
		if (socket.isConnected() == false) {
			// Drops a socket that reports not connected, so later calls see null.
			socket = null;
			return false;
		}
		return true;
	}
	
	public void socketClose() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			isSetSocket = false;
			isMessageSend = false;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	
	public synchronized void awaken() {
		notify();
	}
}
