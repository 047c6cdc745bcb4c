/*
 * Worker thread that waits idle until MorpheusService.callSession gives it a socket and calls
 * awaken. It then reads one REQ_MIME and wraps it in a WidgetServletRequest and response. It
 * routes the request by URI extension to a WidgetServlet, or else to a RequestDispatcher for the
 * root path, and sends the REP_MIME back with the request's cookie. It may then process an inner
 * message file, and finally closes the socket. The busy flag records whether the thread is
 * waiting, and print shows it. send and receive exchange messages on the current socket.
 */
package com.evnonex.framework.servlet.service;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.log.LogService;
import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.service.ServiceException;
import com.evnonex.framework.service.SocketSession;
import com.evnonex.framework.servlet.RequestDispatcher;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.WidgetServlet;
import com.evnonex.framework.servlet.WidgetSession;
import com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;
import com.evnonex.framework.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 
 * 클라이언트로 부터 요청을 처리하는 Session 쓰레드
 *
 */
public class MorpheusSession extends SocketSession implements WidgetSession {

	/**
	 * Header reader shared by the socket read in runSession, processFileMessage and receive.
	 */
	private MWIDGET_HEAD head = new MWIDGET_HEAD();

    protected LogService logService;

	/**
	 * Constuctor
	 */	
	public MorpheusSession(Widget widget) {
		super(widget);

		try {
			// If no "log" service exists, the error is printed and logService stays null.
			logService = (LogService)getWidget().getServiceManager().getService("log");
		}
		catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
	}


	boolean loginOK = false;

	protected int m_U;

	protected int m_N;

	protected String userID;

	protected String password;

	protected String userName;

    /**
     * Starts true and becomes false only while runSession waits for a socket, so print reports
     * "wait" only during that wait.
     */
    boolean busy = true;

    protected boolean getBusy() {
        return busy;
    }

    protected void setBusy(boolean b) {
        busy = b;
    }

	/** 
	 * 요청 처리 결과 전송
	 */
	public boolean sendResponse(REP_MIME rep, String head, String id, String msg) 
		throws IOException, ServiceException {
		// The message becomes head, id and a trailing space: for example head "OK" and id "7" give
		// "OK 7 ", with msg used as ml_doc.
		sendWidgetResponse(rep, head+" "+id+" ", msg);
		return true;
	}


	/** 
	 * 이미지 전송
	 */
	public boolean sendImageResponse(REP_MIME rep, String head, String id, String name, String type, final byte [] msg ) 
		throws IOException, ServiceException {

		// An attachment is added only for non-empty data, and the list is created on first use.
		// Example: a 1024-byte image gives data_size 1024, and url stays null.
		if ( msg != null && msg.length > 0 ) {
			if ( rep.attachment == null ) {
				rep.attachment = new ArrayList<ATTACHMENT>();
			}
			ATTACHMENT attachment = new ATTACHMENT();
			attachment.name = name;
			attachment.type = type;
			attachment.data_size = msg.length;
			attachment.data = msg;	
			rep.attachment.add( attachment );
		}
		sendWidgetResponse(rep, head+" "+id+" ", "");
		return true;
	}

	public void sendWidgetResponse(REP_MIME rep, String msg, String ml_doc) throws IOException, ServiceException {
		rep.message = msg;
		rep.ml_doc = ml_doc;
		sendResponse( rep );
	}

	/**
	 * 세션 쓰레드 정보 출력
	 */
	public String print(String param) {
		String state = "wait";

		String sessionInfo = super.print(param);
		if ( getBusy() ) {
			state = "busy";
		}
		return sessionInfo + " " + state;
	}
	
    /**
     * 쓰레드 실행 핵심 코드
     */
	protected void runSession() {
		// The request is handled only while isRunStatus holds, but the socket is closed afterwards
		// in either case.
		if ( isRunStatus() ) {
			try {

				//Waiting for socket
				synchronized ( this ) {
					setBusy( false );
					for ( ; !isConnected() && !isStop() && !Thread.currentThread().isInterrupted(); ) {
						try {
							wait(10000);
						}
						catch( InterruptedException e) {
							break;
						}
					 	catch( Exception e) {
							break;
						}
					}
					setBusy( true );
				}
	
				// Waking without a socket (stop or interrupt) returns here, which skips the
				// socketClose call below.
				if(socket == null) {
					return;
				}
		
				InetAddress addr = socket.getInetAddress();
				setLocalAddress(addr.getHostAddress());
		
				// Reads one message and casts it to REQ_MIME. Any other type throws
				// ClassCastException, which the generic catch logs.
				REQ_MIME msg = (REQ_MIME)head.readMessage(socket.getInputStream(), 8);
				if ( msg != null ) {

					WidgetServletRequest request = new WidgetServletRequest( this, msg );
					request.setAttribute( "widget", getWidget() );
					WidgetServletResponse response = new WidgetServletResponse( request );

					//uri
					String uri = request.getRequestURI();
					String ext = PathUtil.onlyExtention(uri);

					// indexOf(...) > 0 matches only when "upload.jwp" does not start the URI, and
					// the match only prints a line.
					if ( uri.indexOf("upload.jwp") > 0 ) {
						getWidget().println("upload");
					}

					// URIs shorter than two characters skip routing, but a reply built from the
					// response's message is still sent.
					if ( uri.length() >= 2 ) {
						WidgetServlet servlet = getWidget().getServiceManager().getControl(ext);
	
						if ( servlet != null ) {
							servlet.doGet(request, response);
						}
						else {
							RequestDispatcher dispatcher = request.getRequestDispatcher(Environment.getRootPath());
	
							if (dispatcher == null) {
								//Nothing
							}
							else {
								dispatcher.forward(request, response);	
							}
						}
					}
					else {
						getWidget().println("Invalid URL : " + request.getURL());
					}

					REP_MIME rep = (REP_MIME)response.getMessage();
					getWidget().println("cookie : "+request.getCookieString());
					// The request's cookie string is copied onto the reply so the client receives
					// it.
					rep.setCookie(request.getCookieString());

					sendResponse(rep);
					// The inner message file is handled after the main reply and answered on the
					// same socket.
					if ( request.getInnerMessageURL() != null ) {
						processFileMessage( request.getInnerMessageURL() );
					}

					getWidget().println("->");
				}
			}
			catch(SocketTimeoutException t) {
				getWidget().println("Mobile Session Timeout ( max wait second : 3 second )");
				getWidget().error(t);
			}
			catch(IOException e1) {
				getWidget().error(e1);
			}
			catch(Exception e1) {
				getWidget().error(e1);
			}
		}
		// The socket is closed after every handled request, so each connection carries one request
		// plus any inner file reply.
		socketClose();
	
		if ( socket==null ) {
			System.out.print("ok");
		}
		else {
			System.out.print("?????????fail");
		}
	}

	/**
	 * 인너(파일)메시지 처리
	 */
	private void processFileMessage( String tempFileName ) throws IOException {
		// Reads a REQ_MIME from the file and sends its reply on the current socket. Unlike
		// runSession, it routes only to an extension servlet and has no dispatcher fallback.
		// Errors during processing are printed, the stream is closed in finally, and the file is
		// then deleted.
		File file = new File( tempFileName );
		if ( file.exists() ) {
			FileInputStream in = new FileInputStream( file );
	        try {
				REQ_MIME msg = (REQ_MIME)head.readMessage(in, 8);
				if ( msg != null ) {
		
					WidgetServletRequest request = new WidgetServletRequest( this, msg );
					request.setAttribute( "widget", getWidget() );
					WidgetServletResponse response = new WidgetServletResponse( request );

        			String searchType = (String)request.getAttribute("search_type");
	
					//uri
					String uri = request.getRequestURI();
					String ext = PathUtil.onlyExtention(uri);
					
					if ( uri.length() >= 2 ) {
						WidgetServlet servlet = getWidget().getServiceManager().getControl(ext);
		
						if ( servlet != null ) {
							servlet.doGet(request, response);
						}
					}
					else {
						getWidget().println("Invalid URL : " + request.getURL());
					}
	
					REP_MIME rep = (REP_MIME)response.getMessage();
					rep.setCookie(request.getCookieString());
					sendResponse(rep);
				}
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        }
	        finally {
	        	in.close();
	        }
		}
		file.delete();
	}

	/**
	 * notify requires the monitor, hence synchronized. It wakes the thread blocked in runSession's
	 * wait loop.
	 */
	public synchronized void awaken() {
		notify();
	}

	public void setUser(String user, String password) {
		setUser( user );
		setPassword( password );
	}

	/**
	 * 사용자 처리
	 */
	public Object getUser() {
		return userID;
	}

	public void setUser(Object user) {
		// A non-String argument throws ClassCastException.
		userID = (String)user;
	}

	/**
	 * 패스워드 처리
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 메시지 전송
	 */
	public boolean send(NetMessage msg) throws Exception {
		// The message frames and writes itself; for REQ_MIME that write locks the socket.
		msg.flush( socket );
		return true;
	}

	/**
	 * 메시지 수신
	 */
	public NetMessage receive() {
		try {
			// Any read failure is printed and turned into a null return.
			return head.readMessage(socket.getInputStream(), 8);
		}
		catch(IOException e1) {
			e1.printStackTrace();
		}
		catch(Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}
}
