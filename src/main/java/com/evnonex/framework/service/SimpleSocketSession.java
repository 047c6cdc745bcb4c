/*
 * Runs a request and reply loop over one client socket. A subclass supplies the header object that
 * parses incoming messages. Each parsed message handles itself against this session, and any reply
 * is written back on the same socket.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.message.NetMessageHeader;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public abstract class SimpleSocketSession  extends SocketSession {
	
	public SimpleSocketSession(Widget widget, Socket client) {
		super(widget, client);
	}

	public SimpleSocketSession(Widget widget) {
		super(widget);
		
	}

	
	public abstract NetMessageHeader createMessage();
		
	public void runSession(){
		// One header from createMessage is reused for every read in this loop, and isRunStatus
		// blocks here while the session is paused.
		NetMessageHeader header = createMessage();
		while(isRunStatus()){
			try{	
				
				NetMessage req = header.readMessage(socket.getInputStream(), 0);
				// A null read is taken as end of input and stops the session; SocketSession.stop
				// also closes the socket.
				if(req == null){
					stop();
				}else{
					getWidget().println("receive: "+req.toString());
					NetMessage resp = req.handleRequest(this);
					
					if(!socket.isConnected()){
						stop();
					}
					if (resp != null) sendResponse(resp);
				}
			}catch (SocketException e) {
				getWidget().println("Client Session Socket Disconnected : " + localIp);
				stop();
				socketClose();
			}catch (ServiceException e) {
				e.printStackTrace();
			}catch (IOException e) {    					
    			e.printStackTrace();
    		}catch(Exception e){
				stop(); //연결끊김
    			socketClose();
				
			}	
		}
	}
}
