/*
 * A pooled worker that sleeps until TCPSimpleService assigns it a socket, then serves exactly one
 * request on it. It reads a REQ_MIME through MWIDGET_HEAD and wraps it in TCPServletRequest and
 * TCPServletResponse. It then picks a TCPServlet by the URI's extension, copies the request cookie
 * to the reply, sends the reply and closes the socket. It coordinates with the service through
 * this object's monitor: runSession waits on it while the session is unconnected, and awaken
 * notifies it after setSocket.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.log.LogService;
import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;
import com.evnonex.framework.util.PathUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class TCPSimpleSession 
extends SocketSession
{	 
	/**
	 * Decodes incoming messages for both runSession and receive.
	 */
	private MWIDGET_HEAD head = new MWIDGET_HEAD();	 
	
	protected LogService logService;
	boolean   loginOK	= false;

	protected	int			m_U;
	protected	int			m_N;
	protected	String 		userID;
	protected	String		password; 
	protected   String      userName;
	
    public TCPSimpleSession(Widget widget) 
    {
		super(widget);

		try {
			logService = (LogService)getWidget().getServiceManager().getService("log");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		} 
	}
	

	/**
	 * False only while runSession waits for a socket, true once it is connected or stopped.
	 */
	boolean		busy		= true; 
	protected boolean getBusy() {
		return busy;
	}
	
	protected void setBusy(boolean b) {
		busy = b;
	}
	

	/**
	 * The message line is head, id and a trailing space; for example "OK" and "7" give "OK 7 ".
	 */
	public boolean sendResponse(REP_MIME rep, String head, String id, String msg) throws IOException, ServiceException
	{  
		sendWidgetResponse(rep, head + " " + id + " ", msg); 
		
		return true;
	}
	
	/**
	 * An attachment is added only for non-empty data, with data_size set to msg.length; the body
	 * is sent as an empty string.
	 */
	public boolean sendImageResponse(REP_MIME rep, String head, String id, String name, String type, byte[] msg) throws IOException, ServiceException
	{
		if( msg != null && msg.length > 0 )
        {
			if( rep.attachment == null )
				rep.attachment = new ArrayList(); 
			
			ATTACHMENT ab = new ATTACHMENT();
	    	ab.name 	= name;
	    	ab.type 	= type;
	    	ab.data_size 	= msg.length;
	    	ab.data 		= msg; 
			rep.attachment.add(ab);
		}
		sendWidgetResponse( rep, head + " " + id + " ", ""); 
		
		return true;
	}	
	public void sendWidgetResponse(REP_MIME rep, String msg, String ml_doc) throws IOException, ServiceException
	{
		rep.message = msg;
		rep.ml_doc = ml_doc;
		this.sendResponse(rep);
	}

	protected void runSession()
	{
		if( isRunStatus() )
		{
			try {
				// sleep until a socket is assigned by the service
				synchronized (this)
				{
				    setBusy(false);

					// The 10-second timeout rechecks the loop condition even without a notify, so
					// a stop is noticed within that time.
					while( !isConnected() && !isStop() )
					{
						try {
							wait(10000);
						} catch (InterruptedException e) {}
					} 
					setBusy(true);
				}
				// This return still runs the finally block below, so socketClose is called.
				if( socket == null ) return;
				REQ_MIME msg = (REQ_MIME)head.readMessage( socket.getInputStream(), 8);

				if (msg != null) {
					TCPServletRequest request = new TCPServletRequest(this, msg);
					
					TCPServletResponse response = new TCPServletResponse(request);
					String uri = request.getRequestURI();
					String ext = PathUtil.onlyExtention(uri);
					// Logs only when "upload.jwp" appears after the first character of the URI.
					if( uri.indexOf("upload.jwp") > 0) getWidget().println("upload");

					// A URI shorter than 2 characters gets no servlet, but the unchanged reply is
					// still sent.
					if (uri.length() >= 2) {
						TCPServlet servlet = getWidget().getServiceManager().getTCPControl(ext);
						// When no servlet matches, the reply goes out with the request's message
						// text and whatever the constructor put in it.
						if (servlet != null)
							servlet.doGet(request, response);
					} else {
						getWidget().println("Invalid URL : " + request.getURL());
					}

					REP_MIME reply = (REP_MIME) response.getMessage();
					
					getWidget().println("cookie : " + request.getCookieString());
					// Overwrites any cookie a servlet set on the reply with the request's cookie
					// string.
					reply.setCookie(request.getCookieString());
					
					this.sendResponse( reply );
					
					getWidget().println(  "->" );
				}
			}
			catch ( SocketTimeoutException t )
			{
			   getWidget().println("Mobile Session Timeout ( max wait second : 3 second )");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}  finally{
				// The socket is closed in every case, so the next runSession call waits for a new
				// assignment.
				this.socketClose();
			}
		}
		
		if( socket == null)
			System.out.print("ok");  
		else
			System.out.print("?????????fail");
	}
	
	protected void onRequest( REQ_MIME msg, REP_MIME reply )
	{

	}

	/**
	 * notify needs this object's monitor, so the method is synchronized. It releases the wait in
	 * runSession.
	 */
	public synchronized void awaken()
	{
		notify();
	}

	public void setUser( String user, String password )
	{
		setUser( user );
		setPassword( password );
	}

	public Object getUser()
	{
		return userID;
	}
	
	public void	setUser( Object user )
	{
		userID = (String)user;
	}

	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
	 * Writes the message to the current socket; any exception is printed and reported as false.
	 */
	public boolean send( NetMessage msg )
	{
		try {
			msg.flush( socket );
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null after printing the exception when reading fails.
	 */
	public NetMessage receive()
	{
		try {
			return head.readMessage( socket.getInputStream(), 8);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
