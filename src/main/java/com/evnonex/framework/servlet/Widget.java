package com.evnonex.framework.servlet;

import com.evnonex.framework.admin.AdminService;
import com.evnonex.framework.admin.ConfigurationFactory;
import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.admin.IConfiguration;
import com.evnonex.framework.admin.ServiceManager;
import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.log.LogService;
import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.messaging.MessageObject;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;
import com.evnonex.framework.util.time.YMDHMS;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import org.xml.sax.SAXException;

/**
 * 시스템 Main class 그리고  WAS에서 직접 실행하거나, 테스팅용 핸들러 클래스
 * 
 */
public class Widget implements Runnable {
	public static boolean debug = false;
	private static HashMap<String, ServiceManager> serviceManagerMap = new HashMap<String, ServiceManager>();

	// 준비 상태여부
	private boolean bReady = false;

	// 단일 서버 생성용 소켓
	private ServerSocket onlyOneServerCanExist = null;

	// 서비스 관리 객체
	private ServiceManager serviceManager = null;

	// 설정 파일 경로
	private String configFile;

	// 사용할 포트
	private int uniquePort;

	// 애플리케이션 식별명
	private String webAppName = null;

	// 사이트 정보
	private Site site;
	
	/**
	 * Which option the next plain arguments belong to while parsing args.
	 */
	public static final int ARG_STEP_ROOTPATH  = 0;
	public static final int ARG_STEP_PROCESSID = 1;
	public static final int ARG_STEP_DEBUG = 2;
	public static final int ARG_STEP_LICENSE = 3;
	public static final int ARG_STEP_TEMP = 4;
	public static final int ARG_STEP_CLASSPATH = 5;
	public static final int ARG_STEP_RESERVED1 = 6;
	public static final int ARG_STEP_RESERVED2 = 7;
	public static final int ARG_STEP_NONE = 8;
	
	/**
	 * 생성자
	 * @param site 사이트 정보
	 * @param webAppName 애플리케이션 이름
	 * @param configPath 설정 파일 경로
	 * @param uniquePort 사용할 포트
	 */
	public Widget(Site site, String webAppName, String configPath, int uniquePort) {
		this.site = site;
		configFile = configPath;
		this.uniquePort = uniquePort;
		this.webAppName = webAppName;
	}

	/**
	 * The global address that Site registered for this index, or "".
	 */
	public String URL(int index) {
		return site.getGlobal(index);
	}
	
	/**
	 * 컨텍스트 경로를 가져온다.
	 * @return 경로를 돌려 준다.
	 */
	public String getContextPath(){
		// configFile must contain "/". Otherwise lastIndexOf gives -1 and substring throws.
		return configFile.substring(0, configFile.lastIndexOf("/"));
	}
	
	public String getValue(String key) {
		return site.getValue(key);
	}

	public String getName() {
		return webAppName;
	}
	/**
	 * 위젯을 가져 온다.
	 * @param initParameter 파라미터
	 * @return 위젯 돌려 준다.
	 */
	public static Widget getWidget(String initParameter) {
		if(serviceManagerMap == null){
			serviceManagerMap = new HashMap<String, ServiceManager>();
		}
		// Throws NullPointerException when no manager is registered under initParameter.
		return serviceManagerMap.get(initParameter).getWidget();
	}

	/**
	 * 서비스 관리자를 등록한다.
	 * @param app App Name
	 * @param manager 서비스 관리자
	 */
	public static void putServiceManager(String app, ServiceManager manager){
		if(serviceManagerMap == null){
			serviceManagerMap = new HashMap<String, ServiceManager>();
		}
		serviceManagerMap.put(app, manager);
		int count = serviceManagerMap.size();
		System.out.println("App Count : " + count);
	}
	
	/**
	 * 프로세스가 없어지는 것을 막기 위해 무한루프가 실행된다.
	 * 프로세스가 멈춰질 때(AdminService.isProcessExit()) 리소스 해지과정을 실행한다.
	 */
	public void run() {
		// After a successful init, checks for process exit every 10 seconds and then logs the
		// exit.
		if (init(configFile)) {
			for (;;) {
				if (AdminService.isProcessExit()) {
					break;
				}

				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					error(e);
				}
			}

			LogService logs = null;
			try {
				// error() would fail without a manager, so the method returns early here.
				if(serviceManager == null){
					return;
				}
				logs = (LogService) serviceManager.getService("log");
				if (logs != null) {
					logs.info("exit Widget Service");
				}
			} catch (ServiceNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Socket을 사용하여 한 서버에 애플리케이션이 하나만 실행되도록 한다.
	 * @param port 사용할 소켓 포트
	 * @throws IOException socket 생성 오류
	 */
	public void UniqueServerInstance(int port) throws IOException {
		// Binding the port twice in one JVM fails. A second call on the same object throws as
		// well.
		if (onlyOneServerCanExist == null) {
			onlyOneServerCanExist = new ServerSocket(port);
		} else {
			throw new IOException("이미 서버가 실행중입니다.");
		}
	}
	
	public static void main(String[] args) {
		execute(args);
	}

	/**
	 * 애플리케이션의 시작점이다.
	 * @param args 실행 인자
	 */
	public static void execute(String[] args) {
		NetMessage.init();		
		
		/* 로그 날짜 출력을 위한 날자 정보 요청*/
		System.out.println("[" + YMDHMS.currentTimeStyleB() + "] Startup Mobile Application Server [Morpheus]");

		int unique_port = 10234;
		String licensePath = "";
		String root = "";
		String temp = "temp";
		String classesPath = "classes";
		// Arguments before any option are appended to root, because the step starts at
		// ARG_STEP_ROOTPATH.
		int step = ARG_STEP_ROOTPATH;
		boolean stepskip = false;

		// "-root /a b -pid 9000" gives root "/a b" and port 9000. Text options collect plain
		// tokens separated by spaces until the next option.
		for (int len = 0; len < args.length; len++) {
			stepskip = false;
			if (args[len].compareTo("-root") == 0) {
				step = ARG_STEP_ROOTPATH;
			} else if (args[len].compareTo("-pid") == 0) {
				step = ARG_STEP_PROCESSID;
			} else if (args[len].compareTo("-debug") == 0) {
				step = ARG_STEP_DEBUG; debug = true;
			} else if (args[len].compareTo("-lic") == 0) {
				step = ARG_STEP_LICENSE;
			} else if (args[len].compareTo("-temp") == 0) {
				// -temp and -bin clear their defaults, so the values that follow replace "temp"
				// and "classes" rather than extending them.
				step = ARG_STEP_TEMP; temp="";
			} else if (args[len].compareTo("-bin") == 0) {
				step = ARG_STEP_CLASSPATH; classesPath="";
			} else if (args[len].compareTo("-pid") == 0) {
				step = ARG_STEP_RESERVED1;
			} else if (args[len].compareTo("-pid") == 0) {
				step = ARG_STEP_RESERVED2;
			} else {
				stepskip = true;
			}	
			
			// && binds tighter than ||. An option at the end or followed by another "-" token
			// consumes no value.
			if(stepskip == false && len + 1 >= args.length || stepskip == false && args[len + 1].indexOf("-") == 0) {
				continue;
			}
			if(stepskip == false) {
				// Steps onto the option's value. A plain token needs no step.
				len += 1;
			}
			
			if(len < args.length) {
				switch (step) {
				case ARG_STEP_ROOTPATH:
					root += args[len]+" ";
					break;
				case ARG_STEP_PROCESSID:
					try {
						// A port that does not parse falls back to 10234.
						unique_port = Integer.parseInt(args[len]);
					} catch (Exception e) {
						unique_port = 10234;
					}
					break;
				case ARG_STEP_DEBUG:
					if(args[len].compareToIgnoreCase("false") == 0) {
						debug = false;
					}
					break;
				case ARG_STEP_LICENSE:
					licensePath += args[len]+" ";
					break;
				case ARG_STEP_TEMP:
					temp += args[len]+" ";
					break;
				case ARG_STEP_CLASSPATH:
					classesPath += args[len]+" ";
					break;
				}
			}

		}

		root = root.trim();
		temp = temp.trim();
		classesPath = classesPath.trim();

		if (root.isEmpty()) {
			// May be null when the variable is unset. The null check below depends on this.
			root = System.getenv("WIDGET_ROOT");
		}
		
		if (licensePath.isEmpty()) {
			// Defaults under root. This runs before the null check, so a null root yields
			// "null/lic".
			licensePath = root + "/lic";
		}

		System.out.println("-----------Arguments--------------------------");
		System.out.println("  debug mode : " + debug);
		System.out.println("process port : " + unique_port);
		System.out.println("license path : " + licensePath);
		System.out.println("   root path : " + root);
		System.out.println("   temp path : " + temp);
		System.out.println("classes path : " + classesPath);
		System.out.println("----------------------------------------------");
		Environment.setRootPath(root);
		Environment.classPath = classesPath;
		Environment.setTempPath(temp);

		if (root == null) {
			System.out.println("you need set 'ROOT PATH' --------> DEV!");
			System.out.println("you MUST BE SET 'WIDGET_ROOT' ENVIRONMENT VARIABLE!!!");
			System.out.println("'WIDGET_ROOT' ENVIRONMENT VARIABLE has to set path of widget contents");
			System.out.println("GOOD LUCK .... BYE ...");
		} else {
			new ATTACHMENT();
			// root is passed as the config path, and getContextPath cuts this string at its last
			// "/".
			Widget widget = new Widget(new Site(""), "Widget", root, unique_port);
			widget.run();
		}
		System.out.println("[" + YMDHMS.currentTimeStyleB() + "] Exit Mobile Application Server [Morpheus] ");
	}
	
	/**
	 * 서비스 관리객체 및 서비스를 초기화한다.
	 * @param configFile 설정파일 경로
	 * @return false 실패 true 성공
	 */
	public boolean init(String configFile){
		if(configFile == null){
			return false;
		}
		MessageObject.init();
		// Sets the JVM-wide default time zone for every later date operation.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		
		bReady = false;
		println("["+YMDHMS.currentTimeStyleB()+"] LOADING SERVICE");
		println("----------------------------------------------");

		Charset set = Charset.defaultCharset();
		println("charset : " + set.name());

		// ----------------------------------------------------------------
		// start AdminService /w ship default services
		// ----------------------------------------------------------------
		
		// 시스템 환경 설정객체
		IConfiguration iconfig = null;

		// 시스템 환경 설정 분석
		try {
			if (configFile != null && configFile.length() > 0) {
				iconfig = ConfigurationFactory.createConfiguration(this, configFile);
			} else {
				println("null config file!");
				throw new Exception("no exist config file");
			}
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// The manager survives repeated init calls. It is registered again under webAppName each
		// time.
		if (serviceManager == null) {
			// 서비스 관리객체 생성
			serviceManager = new ServiceManager(this);
		}
		putServiceManager(webAppName, serviceManager);

		println("["+YMDHMS.currentTimeStyleB()+"] INITIALIZE SERVICES");
		println("----------------------------------------------");
		if (iconfig.refresh(serviceManager) == true) {
			// service 별로 다른 서비스 의 핸들을 필요로 할 경우 서비스를
			// 구동하기 전에 모두 핸들 을 가질 수 있게 한다.
			serviceManager.readyService();

			println("["+YMDHMS.currentTimeStyleB()+"] NOTIFY ALL SERVICES");
			println("----------------------------------------------");
			synchronized(serviceManager){
				serviceManager.notifyAll();
			}
			
			bReady = true;
			
			
			initCatchInfo();
			
			println("["+YMDHMS.currentTimeStyleB()+"] START SERVICES");
			println("----------------------------------------------");
		} else {
			return false;
		}
			
		// true only when the configuration refresh succeeded.
		return bReady;
	}

	/**
	 *	서비스에서 필요한 준비 작업 
	 */
	private void initCatchInfo() {
	}

	/**
	 * 서버 초기화가 준비되었는지 확인한다.
	 * @return true 준비, false 미 준비
	 */
	public boolean isReady() {
		return bReady;
	}

	/**
	 * 설정 파일명을 가져 온다.
	 * @return 설정 파일명
	 */
	public String getConfigFile() {
		return configFile;
	}

	/**
	 * 설정 파일명을 설정 한다.
	 * @param configFile 설정 파일명
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	/**
	 * 서비스 객체 관리 객체를 가져 온다.
	 * @return 서비스 관리 객체
	 */
	public ServiceManager getServiceManager() {
		// Reads from the static map by application name, not from the field set in init.
		return serviceManagerMap.get(webAppName);
	}

	/**
	 * 오류 메세지를 출력한다.
	 * @param e  예외처리 객체
	 */
	public void error(Exception e) {
		LogService logs = null;
		try {
			logs = (LogService) serviceManager.getService("log");
			if (logs != null) {
				logs.error(e);
			}
		} catch (ServiceNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 오류 메세지를 출력한다.
	 * @param e 오류 메세지 문자열
	 */
	public void error(String e) {
		LogService logs = null;
		try {
			logs = (LogService) serviceManager.getService("log");
			if (logs != null) {
				logs.error(e);
			}
		} catch (ServiceNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 디버깅 메세지를 출력한다.
	 * @param msg 디버깅 메세지
	 */
	public void debug(String msg) {
		LogService logs = null;
		try {
			logs = (LogService) serviceManager.getService("log");
			if (logs != null) {
				logs.debug(msg);
			}
		} catch (ServiceNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 라인을 출력한다.
	 * @param msg 문자열
	 */
	public void info(String msg) {
		LogService logs = null;
		try {
			logs = (LogService) serviceManager.getService("log");
			if (logs != null) {
				logs.info(msg);
			}
		} catch (ServiceNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 경고 메세지를 출력한다.
	 * @param msg  경고메세지 문자열
	 */
	public void warnning(String msg) {
		LogService logs = null;
		try {
			logs = (LogService) serviceManager.getService("log");
			if (logs != null) {
				logs.warn(msg);
			}
		} catch (ServiceNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * control.properties 파일을 분석하여  명령 객체들을 생성한다.
	 * @param widget 위젯 객체
	 * @param configFile 설정파일 명
	 * @return 명령 객체들을 돌려 준다.
	 */
	public static HashMap<String, CommandControl> parseControl(Widget widget, String configFile) {
		HashMap<String, CommandControl> commandMap = new HashMap<String, CommandControl>();
		// get the property value and print it out
		
		FileInputStream fis = null;
		Properties prop = new Properties();
 
		try {
			fis = new FileInputStream(configFile);
			
			prop.load(fis);
			
			Iterator keyIter = prop.keySet().iterator();
	
			while (keyIter.hasNext()) {
				String command = (String) keyIter.next();
				String className = prop.getProperty(command);

				// ----------------------------------------------------------------
				// Dynamic Class Loader 생성
				// ----------------------------------------------------------------
				if(className.lastIndexOf("#") > 0)
				{
					className = className.substring(0,className.lastIndexOf("#"));
				}
				Class handlerClass = Class.forName(className);
				Class[] cArg = new Class[1]; 
				cArg[0] = Widget.class; 
				
				// The handler class needs a constructor that takes a single Widget.
				CommandControl handlerInstance = (CommandControl) handlerClass.getDeclaredConstructor(cArg).newInstance(widget);
	
				commandMap.put(command, handlerInstance);
				widget.println("make control : [" + command + "] = " + className);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return commandMap;
	}

	/**
	 * 사이트 정보를 가져 온다.
	 * @return 사이트 정보
	 */
	public Site getSite() {
		return site;
	}

	/**
	 * 동적으로 할당된 포트값을 가져온다.
	 * @return 포트값을 돌려 준다.
	 */
	public int getUniquePort() {
		return uniquePort;
	}

	/**
	 * 라인을 출력한다.
	 * @param log 문자열
	 */
	public void println(String log) {
		System.out.println(webAppName+"> " + log);
	}
	
	/**
	 * 같은 라인에 출력한다.
	 * @param log  문자열
	 */
	public void print(String log) {
		System.out.print(webAppName+"> " + log);
	}
	
	/**
	 * 리소스 메세지를 가져온다.
	 * @param language 언어
	 * @param string  스트링
	 * @return 리소스 메세지
	 */
	public String getResourceMessage(String language, String string) {
		// Always returns "", whatever the language or key.
		return "";
	}
}
