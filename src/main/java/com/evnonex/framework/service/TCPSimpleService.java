/*
 * Listens on a configured TCP port and hands each accepted connection to an idle TCPSimpleSession
 * from the inherited sessionTable. init reads the settings, and ready binds the ServerSocket. Each
 * runService call rebinds if the listener is null, waits for one connection and passes it to
 * callSession. stop and the "reset" command close the listener and set it to null, which makes the
 * next runService call bind again. A connection is closed at once when no session is idle.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TCPSimpleService 
extends ThreadService
{
	/**
	 * Null means unbound. It is read by runService and written by ready, stop and doCommand.
	 */
	private ServerSocket	serverSocket 		= null;
	private int 			listenPort 			= 0;
	/**
	 * Counts accepted connections; incremented for every accept, including ones that are later
	 * closed.
	 */
	private int 			serialNumber 		= 0;
	private int     		maxSignalPoolSize 	= 30;
	private int     		userSize 		= 0;

	private String 	 		rootPath 			= "";

	private boolean debug	= true;
	
	public TCPSimpleService(Widget widget )
	{
		super( widget );
	}
	
	public boolean init()
	{
		rootPath 			= Environment.getRootPath(); 

		// Defaults apply when a property is missing: port 8930, pool size 100, max-user 0, debug
		// true.
		listenPort     		= getPropertyInt("port", 8930);
		this.serviceAlias	= getProperty("alias");

		maxSignalPoolSize 	= getPropertyInt("max-signal-pool-size", 100);
		userSize 			= getPropertyInt("max-user", 0);
		debug				= getPropertyBoolean("debug", true );

		for (int i = 0; i < userSize; i++ ){
			getProperty("user" + (i + 1)); 
		}

		return true;
	}


	public boolean ready()
	{
		try	
		{
			// A timeout of 0 makes accept wait with no time limit.
			serverSocket	= new ServerSocket( listenPort );
			serverSocket.setSoTimeout( 0 );

			getWidget().println("Ready Mobile Service OK");
			watchService( null, MON_CONNECT_OK );						
		}
		catch (SocketException e) 
		{
			e.printStackTrace();
			// A failed bind returns false and leaves serverSocket null, so runService tries again.
			return false;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
				
		return true;
	}

	protected void runService()
	{
		try {
			// retry binding the listener until it succeeds
			while (serverSocket == null) {
				ready();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			// read once: a reset may set the field to null while this thread waits
			ServerSocket server		= serverSocket;
			if( server == null )
				return;
			// Blocks until a client connects; closing the listener from stop or reset makes this
			// throw, and that is caught below, ending this call.
			Socket socket 			= server.accept();

			String clientIP  		= socket.getInetAddress().getHostAddress();
			
			serialNumber++;

			if( clientIP != null )
			{
				System.out.print("> : ");
				this.callSession(socket);
			}
			else
			{
				socket.close();			
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void waitForStart( int iInterval )
	{
		if( iInterval > 0 )
		{			
			try {
				Thread.sleep( iInterval );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean stop()
	{
		try {
			serverSocket.close();
			watchService( null, MON_CONNECT_INIT );						
		} catch (IOException e) {
			e.printStackTrace();
		}
		serverSocket = null;

		return super.stop();
	}

	private	 TCPSimpleSession callSession(Socket socket)
	{
		System.out.print("[callSession]");
		
		// The scan runs under sessionTable's lock, and the first session that is not connected
		// receives the socket.
		synchronized ( sessionTable )
		{
	 	 	int size = sessionTable.size();
			
			for( int i = 0 ; i < size ; i++ )
			{
				TCPSimpleSession session = (TCPSimpleSession)sessionTable.get(i);
				if( !session.isConnected() ) 
				{ 
					System.out.println(" " + i);
					session.setSocket(socket);
					// Wakes the session's wait in runSession so that it reads from the new socket.
					session.awaken();
					return session;
				}
	 	 	}
			// no idle session available: drop the connection
			try {
				socket.close();
			} 
			catch (IOException e) 	{}
		}

		return null;
	}
	
	/**
	 * Commands are matched ignoring case; an unknown command returns an empty string.
	 */
	public String doCommand( String cmd )
	{
		StringBuffer out = new StringBuffer();
		
		if( cmd.compareToIgnoreCase("sessions") == 0 )
	 	 {
			int size = sessionTable.size();
			
			for( int i = 0 ; i < size ; i++ )
			{
				TCPSimpleSession session = (TCPSimpleSession)sessionTable.get(i);
				if( session.isConnected() ) 
				{ 
					out.append(session.getName() + " : CONNECTED" + "\n");
				}
				else
				{
					out.append(session.getName() + " : SLEEPPING" +  "\n");
				}
	 	 	}
		}
		else
		if( cmd.compareToIgnoreCase("reset") == 0 )
		{
			try {
				if( serverSocket != null && !serverSocket.isClosed() )
				{
					serverSocket.close();
					out.append("close listener!!!" + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the field makes the next runService call bind a new listener.
			serverSocket = null;
		}

		return out.toString();
	}
}
