/*
 * Runs an admin prompt on standard input and output: each line read goes to the owning service's
 * parseCommand and its reply is printed. The same loop watches for logStart/logEnd lines to keep a
 * level bit mask and an on/off flag; notifyLog prints forwarded log text only while the flag is
 * on, and getLogLevel exposes the mask to senders such as AdminService.sendMessage.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.log.LogService;
import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.service.Session;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;

/**
 * 콘솔에서 접속하는 세션 
 */
public class ConsoleAdminSession extends Session{	

	/**
	 * Gates notifyLog; any logStart line turns it on and any logEnd line turns it off.
	 */
	private boolean logFlag = false;
	private int logLevel = 0;
	
	public  ConsoleAdminSession(Widget widget){
		super(widget);
	}
	public ConsoleAdminSession(Widget widget, IEntity parent, String name) {
		super(widget, parent, name);
	}

	/**
	 * No user is kept for the console: setUser ignores its argument and getUser returns null.
	 */
	public void setUser(Object user) {}
	
	public Object getUser() {
		return null;
	}
	
	public void update() {}

	public void notifyLog(String logString){
		if(logFlag){
			System.out.print(logString + "\r\n");
			System.out.flush();
		}
	}
	
	public int getLogLevel(){
		return this.logLevel;
	}
	
	/**
	 * 콘솔 입력을 읽어 명령을 처리한다.
	 */
	public void runSession() {
		String promptString = "\nXFRAME>";
		byte[] buffer = null;
		
		while(isRunStatus()) {
			try {
				buffer = new byte[256];
				System.out.print(promptString);

				// the console session ends with its input
				if (System.in.read(buffer) < 0) {
					stop();
					continue;
				}

				// The string spans all 256 bytes, so the typed line is followed by NUL characters
				// from unread slots; the contains checks below still match.
				String lineString = new String(buffer);
				String retString = parseCommand(lineString);
				
				
				// Only the first level word found, in the order debug, error, warn, alert, info,
				// is added; whatever the branch, logFlag ends true.
				if(lineString.contains("logStart")){
					if(lineString.contains("debug")){
						logLevel |= LogService.LEVEL_DEBUG;
					}else if(lineString.contains("error")){
						logLevel |= LogService.LEVEL_ERROR;
					}else if(lineString.contains("warn")){
						logLevel |= LogService.LEVEL_WARNING;
					}else if(lineString.contains("alert")){
						logLevel |= LogService.LEVEL_ALERT;
					}else if(lineString.contains("info")){
						logLevel |= LogService.LEVEL_INFO;
					}else {
						logFlag = false;
					}
					System.out.println("Log Service Start...\r\n");
					logFlag = true;
				}
				
				// Clears the first matching level bit and always switches output off, so nothing
				// prints until the next logStart.
				if(lineString.contains("logEnd")){
					if(lineString.contains("debug")){
						logLevel = (logLevel & (~LogService.LEVEL_DEBUG));
					}else if(lineString.contains("error")){
						logLevel = (logLevel & (~LogService.LEVEL_ERROR));
					}else if(lineString.contains("warn")){
						logLevel = (logLevel & (~LogService.LEVEL_WARNING));
					}else if(lineString.contains("alert")){
						logLevel = (logLevel & (~LogService.LEVEL_ALERT));
					}else if(lineString.contains("info")){
						logLevel = (logLevel & (~LogService.LEVEL_INFO));
					}else {
						logFlag = false;
					}
					logFlag = false;
				}
				
				
				if(retString != null)
					System.out.print(retString);
				buffer = null;
			} catch (IOException e) {
				error("ConsoleAdminSession - IOException.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * An exception from the command is logged and turned into null, so the prompt loop keeps
	 * running.
	 */
	private String parseCommand(String lineString) {
		
		try {
			final Service serv = getService();

			if(serv == null)
				return null;
			
			return serv.parseCommand(lineString);
		} catch (Exception e) {
			error("ConsoleAdminSession - Parse Command Exception!");
			e.printStackTrace();
		}
		return null;
	}
}
