/*
 * Runs a line-based admin console over one socket. runSession loops while the session runs: it
 * asks for an id, then a password, then reads command lines. For each command it applies typed
 * backspaces, handles quit, shutdown and the log commands itself, passes other lines to the
 * service's parseCommand, and writes the reply back. notifyLog writes to the same output stream
 * that runSession opens, and only while logging is switched on. getLogLevel reports the bitmask of
 * levels that logStart and logEnd set and clear.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.log.LogService;
import com.evnonex.framework.message.NetMessageHeader;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.service.SimpleSocketSession;
import com.evnonex.framework.servlet.Widget;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class RemoteAdminSession extends SimpleSocketSession{

    public AdminUser sessionUser;
    
    /**
     * The cast throws ClassCastException for any object that is not an AdminUser.
     */
    public void setUser(Object user) {
        sessionUser=(AdminUser)user;
    }

    public Object getUser() {
        return sessionUser;
    }	
    
    
	public RemoteAdminSession(Widget widget, Socket s, Service serv) {
		super(widget, s);
		this.setService( serv);
        
	}

	public void setAutoStart(boolean bstart) {
		return;
	}
	/**
	 * logLevel is a bitmask of LogService level constants. logFlag decides whether notifyLog
	 * writes anything.
	 */
	private int logLevel=0;
	private boolean logFlag=false;

    /**
     * Both streams are null until runSession opens them on the socket.
     */
    DataOutputStream dos = null;
	BufferedReader dis = null;

	public void notifyLog(String str)
	{

		if(logFlag==true){

				try {
					// Each log line ends with CRLF. A write failure is printed and the line is
					// dropped.
					dos.write((str+"\r\n").getBytes());
				} catch (IOException e) {
					
					e.printStackTrace();
				}
		}

		
	}
	
	public int getLogLevel()
	{
	    return logLevel;
	}

	public boolean isAutoStart() {
		return false;
	}

	// login state: 3 = waiting for id, 2 = waiting for password, 0 = logged in
	private int loginLev=3;
	private String id = "ADMIN_ID_PLACEHOLDER";
	private String passwd = "ADMIN_PASSWORD_PLACEHOLDER";

	public void runSession() {
        // The cast requires the session's service to be an AdminService.
        AdminService serv =(AdminService) getService();
        // The service's "id" and "password" properties are the only credential. When either is
        // missing both are null, and no login matches them.
        id = serv.getProperty( "id");    
        passwd = serv.getPropertyPassword( "password");
        if ( passwd == null) id = null;
        if ( id == null) passwd = null;
		String retString = "";
		String loginPromptString="\n\rid : ";
		String passwdPromptString="\n\rpassword : ";
		String promptString="\n\rXFRAME>";
		int exitConfirm=0;

		try {
			dos =new DataOutputStream(socket.getOutputStream());
			dis = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e1) {
		    error( "RemoteAdminSession - IOException. Stop Session ");
		    e1.printStackTrace();
		    this.stop();
		}
		
		String bufString="";
		int len;
		String lineString = "";
		
		while( this.isRunStatus()){
			try {
				if(loginLev==0){
					dos.write(promptString.getBytes());

					// Blank lines re-prompt. If the client disconnects, readLine returns null and
					// the session ends as after quit.
					while(  (lineString = dis.readLine()) != null && lineString.length() <= 0)
						dos.write(promptString.getBytes());
					if(lineString == null) { this.stop(); continue; }
					
					bufString = lineString.trim();

					len =bufString.length();
					
					// apply backspace characters typed by the client
					char[] byteString = new char[len];
					int k=0;	
					for(int i=0;i<len; i++){
						char ch=bufString.charAt(i);

						if(ch=='\b') {
						    // A '\b' with nothing before it to erase is ignored.
						    if(k>0) {
						        k = k-1;
						        byteString[k] = ' ';
						    }
						} else {
						    byteString[k++] = ch;
						}
					}
					
					lineString = new String(byteString);
					 
					// The array keeps its full length, so unused slots hold '\0'. trim removes
					// every character up to U+0020, which strips them.
					lineString=lineString.trim();
				
					// The first "shutdown" sets exitConfirm to 1 and only prints a warning. A
					// second one resets it to 0, so the block below sends "exit" to parseCommand.
					// Any other line cancels the pending confirmation.
					if(lineString.equalsIgnoreCase("shutdown"))
					{
						if(exitConfirm==0){
							retString= "if you want kill service type 'shutdown' one more time";
							exitConfirm++;
						}else{
							exitConfirm=0;
						}
						
					}else{
						exitConfirm=0;
						
					}
					
					if(lineString.equalsIgnoreCase("QUIT"))
					{
						retString= "Bye ..";
						dos.write(retString.getBytes());
						this.stop();	
					} 
					// The match is a case-sensitive substring test, and only the first level word
					// found counts. "logStart warn" sets the LEVEL_WARNING bit.
					if(lineString.contains("logStart"))
					{
					    	// Only the first matching level word counts.
					    	if(lineString.contains( "debug"))
					    		logLevel |= LogService.LEVEL_DEBUG;
					    	else if(lineString.contains("error"))
					    		logLevel |= LogService.LEVEL_ERROR;
					    	else if(lineString.contains("warn"))
					    		logLevel |= LogService.LEVEL_WARNING;
					    	else if(lineString.contains("alert"))
					    		logLevel |= LogService.LEVEL_ALERT;
					    	else if(lineString.contains("info"))
					    		logLevel |= LogService.LEVEL_INFO;
					    	else 
								logFlag=false;
					    		
						System.out.println("Log Service Start...\r\n");
						logFlag=true;
					}
					// Clears the named level's bit and then turns forwarding off entirely,
					// whatever level was named.
					if(lineString.contains("logEnd"))
					{
					    	if(lineString.contains("debug"))
					    		logLevel &= ~LogService.LEVEL_DEBUG;
					    	else if(lineString.contains("error"))
					    		logLevel &= ~LogService.LEVEL_ERROR;
					    	else if(lineString.contains("warn"))
					    		logLevel &= ~LogService.LEVEL_WARNING;
					    	else if(lineString.contains("alert"))
					    		logLevel &= ~LogService.LEVEL_ALERT;
					    	else if(lineString.contains("info"))
					    		logLevel &= ~LogService.LEVEL_INFO;
					    	else 
								logFlag=false;
					    		
						logFlag=false;
					}
					
					// Skips the first, unconfirmed "shutdown" and any "exit"; every other line
					// goes to the service.
					if( exitConfirm==0  && lineString.equalsIgnoreCase("EXIT")==false){
						if(lineString.equalsIgnoreCase("shutdown"))
							lineString = "exit";
						retString=this.parseCommand(lineString);			

						if(lineString.contains("logStart"))
							{
							dos.write("Log Service Start...\r\n".getBytes());
							logFlag=true;
							}
						if(lineString.contains("logEnd"))
							logFlag=false;
						
						// Turns each "\n" into "\r\n" for the terminal. A reply that already has
						// "\r\n" ends up with "\r\r\n".
						if ( retString != null)
							retString = retString.replaceAll("\n", "\r\n");
					}
					
					// retString is null when there is no service or the command threw, and then
					// nothing is written.
					if ( retString != null) {
						dos.write(retString.getBytes());
					}
					
					// Cleared so the next pass does not send the same reply again.
					retString="";
					
				}else if(loginLev==3){
					
					dos.write(loginPromptString.getBytes());

					while(  (lineString = dis.readLine()) != null && lineString.length() <= 0)
						dos.write(loginPromptString.getBytes());
					if(lineString == null) { this.stop(); continue; }
						
					String inId=lineString.trim();
					if(inId.equals("quit")) this.stop();
					
					// The comparison is exact and case-sensitive after trimming. When id is null,
					// equals returns false, so the login never gets past this step.
					if(inId.equals(id)){
						loginLev=2;
						retString=passwdPromptString;
						dos.write(retString.getBytes());
					}else {
						retString="wrong user"+loginPromptString;
						dos.write(retString.getBytes());						
					}
				}else if(loginLev==2){
					// The password prompt was already written when the id matched, so the first
					// read here happens without a new prompt.
					while(  (lineString = dis.readLine()) != null && lineString.length() <= 0)
						dos.write(passwdPromptString.getBytes());
					if(lineString == null) { this.stop(); continue; }
					
					if(lineString.trim().equals(passwd)){
						loginLev=0;
					}else {
						// A wrong password returns to the id step, and the next pass prints the id
						// prompt again.
						loginLev=3;
						retString="wrong passwd";
						dos.write(retString.getBytes());
					}
				}

			} catch (IOException e) {
			    error( "RemoteAdminSession - IOException. Stop Session ");
			    this.stop();
			}
		}
	}

	/**
	 * Returns null when there is no service or when any exception is thrown, so the caller writes
	 * no reply.
	 */
	private String parseCommand(String lineString) {
	    try {
	        Service serv = this.getService();
	        if ( serv == null) return null;
		
	        return serv.parseCommand(lineString);
	    } catch ( Exception e) {
	        this.error( "RemoteAdminSession - Parse Command Exception.");
	        e.printStackTrace();
	        return null;
	    }
	}

	public NetMessageHeader createMessage() {
		return null;
	}

}
