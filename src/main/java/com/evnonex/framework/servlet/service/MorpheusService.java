/*
 * Listens for TCP connections on a configured port and hands each accepted socket to an idle
 * MorpheusSession from sessionTable. init reads the configuration and ready opens the
 * ServerSocket. runService retries ready once a second until a listener exists, then accepts one
 * connection per call. stop and the "reset" command close the listener and set the field to null,
 * so a later runService call opens it again. doCommand also reports the state of each session.
 */
package com.evnonex.framework.servlet.service;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.service.ThreadService;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 모바일 요청 처리 서비스
 */
public class MorpheusService extends ThreadService {

	/**	서버 소켓	**/
	private ServerSocket	serverSocket  = null;

	/**	리스닝 포트	**/
	private int     listenPort   = 0;

	/**	접속 회수	**/
	private int     serialNumber = 0;

	/**	최대 신호 풀	**/
	private int     maxSignalPoolSize = 30;

	/**	최대 사용자 수	**/
	private int     userSize     = 0;

	/**	ROOT 디렉토리	**/
	private String  rootPath     = "";

	/**	디버깅 모드	**/
	private boolean debug        = true;

	/**
	 * Constructor of the object.
	 */
	public MorpheusService(Widget widget) {
		super(widget);
	}

	/**
	 * Init service.
	 */	
	public boolean init() {
		rootPath = Environment.getRootPath();
		// Defaults are port 8930, max-signal-pool-size 100 (replacing the field's initial 30),
		// max-user 0 and debug true.
		listenPort = getPropertyInt("port",8930);
		serviceAlias = getProperty("alias");
		maxSignalPoolSize = getPropertyInt("max-signal-pool-size",100);
		userSize = getPropertyInt("max-user", 0);
		debug = getPropertyBoolean("debug", true);
	
		for (int i=0; i<userSize; i++ ) {
			// Property names are 1-based: with max-user 3 this looks up user1, user2 and user3.
			String name = "user"+(i+1);
			getProperty(name);
		}
		return true;
	}

	/**
	 * Runs service.
	 */	
	public boolean ready() {
		try {
			getWidget().println("Port OPen : " + listenPort);
			//Create the socket
			serverSocket = new ServerSocket(listenPort);
			// A timeout of 0 makes accept block with no time limit.
			serverSocket.setSoTimeout(0);
			getWidget().println("Ready Mobile Service OK");
			watchService(null, MON_CONNECT_OK);
			return true;
		}
		catch (SocketException e) {
			e.printStackTrace();
		}
		catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Every failure returns false and leaves serverSocket null whenever the constructor threw,
		// so runService tries again.
		return false;
	}

	/**
	 * 쓰레드 실행 핵심 코드
	 */
	protected void runService() {
		// 서버 소켓이 생성될 때까지 반복 한다.
		try {
			for ( ; serverSocket==null && !Thread.currentThread().isInterrupted(); ) {
				// ready is retried once per second. An interrupt during the sleep breaks the loop
				// with the field still null, and the null check below then returns.
				ready();

				try {
					Thread.sleep(1000);
				}
				catch( InterruptedException e) {
					e.printStackTrace();
					break;
				}
			 	catch( Exception e) {
					e.printStackTrace();
					break;
				}
			}

			// read once: a reset may set the field to null while this thread waits
			ServerSocket server = serverSocket;
			if ( server==null ) {
				return;
			}

			// Blocks until a client connects. If stop or reset closes the listener meanwhile,
			// accept throws an IOException, which is printed below, and the call ends.
			Socket socket = server.accept();  
			String hostAddr = socket.getInetAddress().getHostAddress();

			// Counts every accepted connection, including those that callSession rejects.
			serialNumber++;
			if ( hostAddr != null ) {
				System.out.print("> : ");
				callSession( socket );
			}
			else {
				socket.close();
			}
		}
		catch(IOException e1) {
			e1.printStackTrace();
		}
	}

	protected void waitForStart(int iInterval) {
		// Sleeps iInterval milliseconds; a zero or negative interval returns at once.
		if (iInterval > 0) {
			try {Thread.sleep(iInterval);} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop service.
	 */	
	public boolean stop() {
		try {
			if ( serverSocket != null ) {
				serverSocket.close();
			}
			watchService(null, MON_CONNECT_INIT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The field is cleared even when close threw, so the next runService call rebuilds the
		// listener.
		serverSocket = null;
		return super.stop();
	}

	private MorpheusSession callSession(Socket socket) {
		System.out.print("[callSession]");
		// Scans the sessions under the table lock and gives the socket to the first one not
		// connected. Example: with sessions 0 and 1 connected and 2 idle, session 2 gets the
		// socket and " 2" is printed. awaken wakes that session out of its wait in runSession.
		synchronized ( sessionTable ) {
			int size = sessionTable.size();
			for ( int i=0; i<size; i++ ) {
				MorpheusSession session = (MorpheusSession)sessionTable.get(i);
				if ( !session.isConnected() ) {
					getWidget().println(" " + i);
					session.setSocket(socket);
					session.awaken();
					return session;
				}
			}
        	try {
	            // When every session is connected, the client is refused by closing the socket,
	            // and any error from the close is ignored.
	            socket.close();
    	    }
        	catch(IOException e) {

        	}
		}
		return null;
	}

	/**
	 * 명령어 처리
	 */
	public String doCommand(String cmd) {
		StringBuffer out = new StringBuffer();

		// Commands match without regard to case; an unknown command returns an empty string.
		if ( cmd.compareToIgnoreCase("sessions") ==0 ) {
			int size = sessionTable.size();
			for ( int i=0; i<size; i++ ) {
				MorpheusSession session = (MorpheusSession)sessionTable.get(i);

				if ( session.isConnected() ) {
					out.append( session.getName() + " : CONNECTED").append( "\n" );
				}
				else {
					out.append( session.getName() + " : SLEEPPING" ).append( "\n" );
				}
			}
		}
		else if ( cmd.compareToIgnoreCase("reset") ==0 ) {
			try {
				if ( serverSocket != null && !serverSocket.isClosed() ) {
					serverSocket.close();
					out.append("close listener!!!\n");
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the field lets the retry loop in runService open a new listener.
			serverSocket = null;
		}
		return out.toString();
	}

}
