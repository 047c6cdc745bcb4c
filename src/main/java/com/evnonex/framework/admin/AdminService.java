package com.evnonex.framework.admin;

import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.service.Service;
import com.evnonex.framework.service.Session;
import com.evnonex.framework.service.ThreadService;
import com.evnonex.framework.servlet.Widget;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * 원격콘솔에서 명령을 인가받는 관리자 서비스.
 * AdminService  system service.
 * 원격 관리자 콘솔 서비스.
 *RemoteAdminSession을 사용한다.
 *@see com.evnonex.framework.admin.RemoteAdminSession
 *@see com.evnonex.framework.service.Service
 */
public class AdminService extends ThreadService{
	/**
     * 접속자 고유 아이디.
     */
	private int serialNumber = 0;
    /**
     * 정보 요청 커맨드 코드.
     */
	private final int SHOW_COMMAND = 0;
    /**
     * 모든 서비스와 그 하부 세션을 기동 커맨드 코드.
     */
    private final int START_COMMAND = 1;
    /**
     * 모든 서비스와 그 하부 세션을 중지 커맨드 코드.
     */
    private final int STOP_COMMAND = 2;
    /**
     * 모든 서비스와 그 하부 세션을 일시정지 커맨드 코드.
     */
    private final int PAUSE_COMMAND = 3;
    /**
     * 서비스와 그 하부 세션에게 명령 실행 인가 커맨드 코드.
     */
    private final int SET_COMMAND = 4;
    /**
     * 리스트 보여줌 커맨드 코드.
     */
    private final int GET_COMMAND = 5;
    /**
     * KHUB 소켓 접속 상태변경 커맨드 코드.
     */
    private final int KHUB_COMMAND = 6;
    /**
     * xframe 종료 커맨드 코드.
     */
    private final int EXIT_COMMAND = 7;
    
    /**
     * These codes are positions in the command array below, so a new name there needs a code here
     * with the same index.
     */
    private final int LOG_START_COMMAND = 8;
    private final int LOG_END_COMMAND = 9;
    /**
     * 원격관리자가 명령을 실행한다.
     * 그 명령치.
     */
    private final String[] command = {"show",				// IEntity.print
			  						"start",				// Service.start
									"stop",					// Service.stop
									"pause",				// Service.pause
    								"set",					// Service or Session.doCommand
    								"get",
    								"khub",
    								"exit",
    								"logStart",
    								"logEnd"};

    /**
     * Target names that mean every service at once, compared ignoring case by show and get.
     */
    private final String[] commandTarget = {"all",
											"*"
											};


    /**
     * 리스닝 소켓
     */
    private ServerSocket serverSocket = null;

    /**
     * 리스닝 포트
     */
    private int listenPort = 0;
    
    /**
     * 프로세스 종료 플래그
     */
    private static boolean bexitProcess = false;

    /**
     * One flag shared by every instance. It is raised when the listening socket cannot be opened,
     * or when the manager agrees to exit.
     */
    public static boolean isProcessExit() {
		return bexitProcess;
	}

	public static void processExit() {
		AdminService.bexitProcess = true;
	}


     public AdminService(Widget widget) {
    	 super(widget);
	}

    /**
     * Without a "port" property the widget's unique port is used.
     */
    public boolean init() {
		listenPort = getPropertyInt("port", getWidget().getUniquePort());
		serviceAlias = getProperty("alias");
		getWidget().println(" AdminService Service run : " + listenPort);
		return true;
	}
    
	/**
     * 서비스 초기화.
     * @return    성공 여부를 반환한다.
     */
	public boolean ready() {
		try {
			serverSocket = new ServerSocket(listenPort);
			// A timeout of zero makes accept wait for as long as it takes.
			serverSocket.setSoTimeout(0);

			getWidget().println("[init]AdminService Service init.... [OK]");
			return true;

		} catch (java.net.SocketException e) {
			getWidget().error(e);
		} catch (java.net.UnknownHostException e) {
			getWidget().error(e);
		} catch (java.io.IOException e) {
			getWidget().error(e);
		}
		// A console port that cannot be opened raises the process exit flag and stops this
		// service.
		bexitProcess = true;
		stop();
		return false;
	}




    /**
     * 원격 관리자 접속을 받아 접속마다 RemoteAdminSession을 기동한다.
     */

    protected void runService() {
		Socket sock;
		RemoteAdminSession session;

     	try {
	        // Each accepted connection gets its own session and thread, and this loop goes
	        // straight back to accept.
	        while(isRunStatus()) {
	        	session = null;
	        	sock = serverSocket.accept();
				sock.setSoTimeout(0);
				sock.setTcpNoDelay(true);
				String hostAddr = sock.getInetAddress().getHostAddress();
	            // The counter grows before the address check, so a dropped connection still uses
	            // up a number.
	            serialNumber++;
	            if(hostAddr == null){
	            	sock.close();
	            	continue;
	            }
                session = new RemoteAdminSession(getWidget(), sock, this);
                // The session name follows the pattern "<service>_session-<host
                // address>(<serial>)".
                session.setName(getName() + "_session-" + hostAddr + "(" + serialNumber + ")");
                addSession(session);
                startSession(session.getName());
	        }
     	} catch(Exception e) {
     		error("AdminService - Stop Session by Exception!");
     	} finally {
			stop();
     	}
    }



    /**
     * Closing the listening socket is what ends a blocked accept in runService.
     */
    public boolean stop() {
        try {
			if(serverSocket != null) {
				serverSocket.close();
			}			
		}  catch(java.io.IOException e) {
			e.printStackTrace();
		}
		serverSocket = null;
		return super.stop();
    }



    /**
     * 서비스 자동 시작 여부
     * @return 셋팅값
     */
    public boolean isAutoStart() {
		return true;
    }

    /**
     * 원격 콘솔에서 받은 명령줄을 해석해서 해당 명령을 실행한다.
     *@see com.evnonex.framework.admin.RemoteAdminSession
     */
    public String parseCommand(String lineString) {
		// parse command
		StringTokenizer token = new StringTokenizer(lineString, " ");
		// Only the first three words are kept, so "set Svc reload now" passes only "reload" and
		// drops "now".
		String[] LineCommand = new String[3];
		int i=0;
		while(token.hasMoreTokens()){
			LineCommand[i++] = token.nextToken();
			if(i==3) break;
		}
		// A line with no words gives null.
		if(LineCommand[0] == null)
			return null;

		// trim also strips the trailing newline and NUL padding a console read leaves on the last
		// word.
		LineCommand[0] = LineCommand[0].trim();
		int icmd = findCommand(LineCommand[0]);
		if(LineCommand[1] != null)
			LineCommand[1] = LineCommand[1].trim();
		if(LineCommand[2] != null)
			LineCommand[2] = LineCommand[2].trim();

	    // An unknown command gives -1 from findCommand, matches no case and ends with null.
	    switch (icmd) {
	        case SHOW_COMMAND:
	        	return showCommand(LineCommand[1], LineCommand[2]);

	        case START_COMMAND:
	        	return startCommand(LineCommand[1], LineCommand[2]);

		    case STOP_COMMAND:
		    	return stopCommand(LineCommand[1], LineCommand[2]);

		    case PAUSE_COMMAND:
		    	return pauseCommand(LineCommand[1], LineCommand[2]);

		    case SET_COMMAND:
	        	return setCommand(LineCommand[1], LineCommand[2]);

		    case GET_COMMAND:
	        	return getCommand(LineCommand[1], LineCommand[2]);

		    case KHUB_COMMAND:
	        	return khubCommand(LineCommand[1], LineCommand[2]);

		    case LOG_START_COMMAND:
		    	return logStartCommand(LineCommand[1], LineCommand[2]);

		    case LOG_END_COMMAND:
		    	return logEndCommand(LineCommand[1], LineCommand[2]);

		    case EXIT_COMMAND:
	        	return exitCommand(LineCommand[1], LineCommand[2]);

	    }
		return null;
   }


   /**
    * 스타트 커맨드
    * @param target
    * @param param
    * @return 결과 문자열
    */
   private String startCommand(String target, String param) {
		// Returns null when the target is not found or is still terminated after the start call.
		if(target == null)
			return "select a target Service or Session";

		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);
		if(sobj != null){
			if(sobj instanceof Service){
				sm.startService(sobj.getName());
				if(!sobj.isTerminated())
					return "started " + sobj.getName();
			}else if(sobj instanceof Session){				
				Session session = (Session)sobj;
				Service service = session.getService();
				if(service != null)
					service.startSession(session.getName());
				
				if(!sobj.isTerminated())
					return "started " + service.getName() + "." + session.getName();				
			}
		}
		return null;
   }

   /**
    * KHUB 커맨드
    * 아직 미구현.
    * @param target
    * @param param
    * @return 결과 문자열
    */
   private String khubCommand(String target, String param) {
   		return null;
   }


   /**
    * Unlike show, the "all" form passes param on to the manager's print. An unknown target gives
    * an empty string, not null.
    */
   private String getCommand(String target, String param){
		if(target == null)
			return "select a target Service or Session";

		String ret = "";
		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);

		if(sobj != null){
			ret = sobj.print(param);
		}else {
			if(target.compareToIgnoreCase(commandTarget[0]) == 0
					|| target.compareToIgnoreCase(commandTarget[1]) == 0) {
				ret = sm.print(param);
			}
		}
		return ret;
   }


   /**
    * 세트 커맨드. 주어진 target이 Service 이면 그 Service에서,
    * Session이면 해당 Session에서 주어진 명령을 실행시킨다.
    * @param target
    * @param cmd
    * @return 결과 문자열
    */
   private String setCommand(String target, String cmd) {
		// cmd is only the third word of the line. A terminated target is refused before it sees
		// the command.
		if(target == null)
			return "select a target Service or Session";

		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);

		if(sobj != null){
			if(sobj.isTerminated())
				return "Already stopped " + sobj.getName();
			else {
				if(sobj instanceof Service) {
					return ((Service)sobj).doCommand(cmd);
				} else if(sobj instanceof Session) {
					Session session = (Session)sobj;
					return session.doCommand(cmd);
				}
			}
		}
		return "Not Found Service Object!";
   }

    /**
     * stop 커맨드. 기동중인 특정 서비스를 중지시킨다. 특정세션일 경우에는 그 세션을 중지시킨다.
     * @param target
     * @param param
     * @return 결과 문자열
     */
   private String stopCommand(String target, String param) {
		// Returns null when the target is not found or is still running after the stop call.
		if(target == null)
			return "select a target Service or Session";

		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);
		if(sobj != null){
			if(sobj.isTerminated())
				return "Already stopped " + sobj.getName();

			if(sobj instanceof Service){
				sm.stopService(sobj.getName());
				if(sobj.isTerminated())
					return "stopped " + sobj.getName();
			}else if(sobj instanceof Session){				
				Session session = (Session)sobj;
				Service service = session.getService();
				if(service != null)
					service.stopSession(session.getName());
				
				if(sobj.isTerminated())
					return "stopped " + service.getName() + "." + session.getName();				
			}
		}
		return null;
   }


   /**
    * pause 커맨드. 특정 서비스나 세션을 일시정지시킨다.
    * @param target
    * @param param
    * @return 결과 문자열
    */
   private String pauseCommand(String target, String param) {
		// Terminated is checked before paused, so a stopped target is never reported as paused.
		if(target == null)
			return "select a target Service or Session";

		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);
		if(sobj != null){
			if(sobj.isTerminated())
				return "Already Terminated " + sobj.getName();

			if(sobj.isPause())
				return "Already paused " + sobj.getName();

			if(sobj instanceof Service){
				sm.pauseService(sobj.getName());
				if(!sobj.isTerminated())
					return "paused " + sobj.getName();
			}else if(sobj instanceof Session){				
				Session session = (Session)sobj;
				Service service = session.getService();
				if(service != null)
					service.pauseSession(session.getName());
				
				if(!sobj.isTerminated())
					return "paused " + service.getName() + "." + session.getName();				
			}
		}
		return null;
   }
   
   private String exitCommand(String target, String param) {
		ServiceManager sm = getServiceManager();
		
		// This service is left to end with the process: stopping it here would close the
		// console before this answer is written.
		if(sm.exit(this)){
			bexitProcess = true;
		}
		// This answer is sent even when the manager refuses to exit, and the flag is then left
		// unchanged.
		return "exit process";
   }	




   /**
    * show 커맨드.
    * @param target
    * @param param
    * @return 결과 문자열
    */
   private String showCommand(String target, String param) {
		if(target == null)
			return "select a target Service or Session";

		String ret = "";
		ServiceManager sm = getServiceManager();
		IEntity sobj = sm.getServiceObject(target);

		if(sobj != null){
			ret = sobj.print(param);
		}else {
			if(target.compareToIgnoreCase(commandTarget[0]) == 0
					|| target.compareToIgnoreCase(commandTarget[1]) == 0) {
				ret = sm.print("list");
			}
		}

		return ret;
   }

   /**
    * The level words in the line are read by ConsoleAdminSession itself, and target and param are
    * not used here.
    */
   private String logStartCommand(String target, String param) {
	   ServiceManager sm = getServiceManager();
		return sm.getLogService().initRead();

	   
   }
   private String logEndCommand(String target, String param) {
	    return "Log Service End...";
   }
   /**
    * 주어진 명령이 지원 가능한지 체크
    * 지원명령목록 참고
    * @param name
    * @return 유효하면 고유번호 반환 오류면 -1 반환
    */
   private int findCommand(String name) {
	    int commandSize = command.length;
 		if(name == null)
 			return -1;
 		name = name.trim();
		for(int i=0;i < commandSize; i++) {
				if(name.compareToIgnoreCase(command[i]) == 0) {
				    return i;
				}
		}
		return -1;
    }
   
   /**
    * 연결된 모든 접속자에게 로그를 날린다.
    * 특정 대상을 지정할 수 없다.
    * @param logString
    */
   public void notifyLog(String logString){
	   // Every session gets the line, whatever its log level. The session count is read once,
	   // before the loop.
	   int i,size = sessionTable.size();

	   Session schild;
	   for(i = 0 ;i < size ;i++){
		   schild = (Session)sessionTable.get(i);
		   schild.notifyLog(logString);
	   }
   }
   
   public void sendMessage(int level, String log_msg) {
	   int i,size = sessionTable.size();

	   Session schild;
	   for(i = 0 ;i < size ;i++){
		   schild = (Session)sessionTable.get(i);
		   // level is a bit mask, so a session whose log level is 0 receives nothing.
		   if((schild.getLogLevel() & level) != 0)
			   schild.notifyLog(log_msg);
	   }
   }

	@Override
	public String getServiceAlias() {
		return serviceAlias;
	}
}
