package com.evnonex.framework.service;

import com.evnonex.framework.admin.ServiceManager;
import com.evnonex.framework.admin.ServiceNotFoundException;
import com.evnonex.framework.log.LogService;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.util.Password;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.xml.sax.Attributes;

/* class name  : Service
 * superclass  : none
 * implements  : Runnable, IEntity
 * 
 * Service 클래스는 Runnable 인터페이스를 상속받은 클래스이다.
 * 이 클래스는 abstract 클래스이며, 하부의 실제 쓰레드형 서비스가 상속받아서 기능을
 * 구현해야만 한다.
 * 즉, ZMud Framework 상에 Runtime 서비스들은 모두 이 서비스를 상속받아서 구현되어야
 * 만 한다.
 */

public abstract class Service implements Runnable, IEntity
{
    private Widget              widget;

    /**
    이 값은 현재 눈여겨 지켜보는 에러등급에 대한 정보를 가진다.
    기본적으로 0x4444로 세팅되며, 4비트씩 4개 단계에 대한 에러정보를 가진다.
    watchService 함수는 이 값을 바꿔 낼 수 있으며, 해당 값의 변화는 service manager에
    해당 값들이 변경되었음을 통보하게 된다.
     **/
    private int                 monitorFlag;

    private volatile boolean    bpause;
    private volatile boolean    bstop;
    private volatile boolean    bTerminateServiceObject;
    protected String            serviceAlias;
    protected String            serviceName;
    protected ArrayList         sessionTable;
    private ServiceProperty     serviceProperties;

    private int                 startOption;

    /**
     * A new service starts stopped, not paused, and marked terminated until run() clears the flag.
     * The value 0x4444 puts 4 in each of the four monitor nibbles, and a start option of 0x1 means
     * no auto start.
     */
    public Service(Widget widget)
    {
        this.monitorFlag = 0x4444;
        this.bpause = false;
        this.bstop = true;
        this.bTerminateServiceObject = true;
        this.sessionTable = new ArrayList();
        this.serviceProperties = new ServiceProperty();
        this.startOption = MANUAL_START;
        this.widget = widget;
    }
    
    public Widget getWidget()
    {
    	return this.widget;
    }

    public String doCommand(String cmd) {
        return "-" + cmd;
    }
    
    public int getMonitorFlag()
    {
        return this.monitorFlag;
    }
    
    // flag변수의 각 4비트 단위 값에 따라서 로그에 기록될 정보를 설정하고,
    // 변경된 flag를 service manager에 알린다.
    public void watchService(LogService serv, int flag)
    {
        // Only nonzero nibbles of flag replace the matching nibble, so a zero nibble keeps its old
        // level. For example, 0x4444 with flag 0x0200 becomes 0x4244.
        if ( (flag & MON_CONNECT_MASK) > 0 ) { 
            monitorFlag &= ~(MON_CONNECT_MASK);
            monitorFlag |= (flag & MON_CONNECT_MASK);
        }
        if ( (flag & MON_DATATX_MASK) > 0 ) {
            monitorFlag &= ~(MON_DATATX_MASK);
            monitorFlag |= (flag & MON_DATATX_MASK);
        }
        if ( (flag & MON_DATABASE_MASK) > 0 ) {
            monitorFlag &= ~(MON_DATABASE_MASK);
            monitorFlag |= (flag & MON_DATABASE_MASK);
        }
        if ( (flag & MON_INNER_MASK) > 0 ) {
            monitorFlag &= ~(MON_INNER_MASK);
            monitorFlag |= (flag & MON_INNER_MASK);
        }
        // The manager receives the raw flag argument, not the merged monitorFlag.
        getWidget().getServiceManager().throwServiceStatus(this.getServiceAlias(), flag);
    }

    protected ServiceManager getServiceManager()
    {
        return getWidget().getServiceManager();
    }

    public abstract boolean init();
    public abstract boolean ready();
    
    // session을 background thread 형태로 시작한다.
    // 종료된 세션이면 새 daemon 쓰레드를 띄우고, 그렇지 않으면 start()를 호출한다.
    public synchronized boolean startSession(String session_name)
    {
        Session     ss;
        ss = getSession(session_name);
        if (ss != null) {
            if(ss.isTerminated() == true) {
                Thread      child;
                child = new Thread(ss, "\"" + ss.getName() + "\" - " + ss.getClass().getName());
                child.setDaemon(true);
                child.start();
                waitServiceObject(ss, WAIT_START);
            } else {
                ss.start();
            }
        }
        return isPlay();
    }

    /**
     * The session is stopped and awaited before it leaves the table. An unknown name changes
     * nothing.
     */
    public synchronized boolean unRegistrySession(String session_name)
    {
        Session     ss;
        ss = getSession(session_name);
        if (ss != null) {
            if(ss.isTerminated() != true) {
                ss.stop();
                // The session is removed even if the wait times out.
                waitServiceObject(ss, WAIT_STOP);
            }
            synchronized (this.sessionTable) {
                this.sessionTable.remove(ss);
            }
        }
        return isStop();
    }

    public synchronized boolean stopSession(String session_name)
    {
        Session     ss;
        ss = getSession(session_name);
        if (ss != null) {
            if(ss.isTerminated() != true) {
                ss.stop();
                waitServiceObject(ss, WAIT_STOP);
            }
        }
        return isStop();
    }

    public synchronized boolean pauseSession(String session_name)
    {
        Session     ss;
        ss = getSession(session_name);
        if (ss != null) {
            if(ss.isTerminated() != true) {
                ss.pause();
                waitServiceObject(ss, WAIT_PAUSE);
            }
        }
        return isPause();
    }

    // waitServiceObject
    // 세션 객체의 상태 변환을 반드시 확인해야만 하는 경우 기다렸다가, 해당 상태에
    // 도달하면 리턴해주는 함수.
    // 10ms 간격으로 최대 30초 동안 확인하며, 시간이 지나면 -1을 리턴한다.
    // waitFlag : 0 - 실행, 1 - 종료, 2 - 일시정지
    public int waitServiceObject(IEntity sobj, int waitFlag)
    {
        int     timeout;
        int     pollingtime;            // 10ms
        
        pollingtime = 10;
        timeout = WAIT_TIMEOUT;
        do {
            switch (waitFlag) {
            case WAIT_START:
                if (sobj.isTerminated() == false) {
                    return WAIT_START;
                }
                break;
            case WAIT_STOP:
                if (sobj.isTerminated() == true) {
                    return WAIT_STOP;
                }
                break;
            case WAIT_PAUSE:
                if (sobj.isPause() == true) {
                    return WAIT_PAUSE;
                }
                break;
            default:
                break;
            }
            try {
                // An interrupt is only printed. It does not end the wait early.
                Thread.sleep(pollingtime);
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }
            timeout = timeout - pollingtime; // pollingtime 감소. 
        } while (timeout > 0);

        return -1;
    }

    // parseCommand
    // 기본 구현은 빈 문자열을 리턴한다.
    public String parseCommand(String lineString)
    {
        return "";   
    }
    /**
     * The bit logic is inverted: bit 0x1 clear means auto start, and setAutoStart(true) stores
     * 0x0.
     */
    public boolean isAutoStart()
    {
        if ((startOption & MANUAL_START) == 0) return true;
        else return false;
    }

    public synchronized void setAutoStart(boolean bstart)
    {
        if (bstart) this.startOption = AUTO_START;
        else        this.startOption = MANUAL_START;
    }

    public String getServiceAlias()
    {
        return this.serviceAlias;
    }

    public synchronized void setName(String name)
    {
        this.serviceName = name;
    }

    public synchronized String getName()
    {
        return this.serviceName;
    }

/** 
 * 이하의 함수들로 서비스들의 설정 값을 저장하고 불러내게 된다.
 **/ 
    public void setProperty(String key, String value)
    {
        this.serviceProperties.setProperty(key, value);
    }

    /**
     * Integers are stored in decimal text form.
     */
    public void setPropertyInt(String key, int intv)
    {
        String      v;
        v = intv + "";
        setProperty(key, v);
    }

    public void setPropertyBoolean(String key, boolean b)
    {
        String      v;
        v = (b == true)?"true":"false";
        setProperty(key, v);
    }

    public String getProperty(String key)
    {
        return (String)this.serviceProperties.getProperty(key);
    }

    public String getPropertyPassword(String key)
    {
        String      value;
        value = (String)this.serviceProperties.getProperty(key);
        // The stored text is passed to Password.decode as is, including when the key is absent.
        return Password.decode(value);
    }

    // getPropertyInt
    // 키 값이 존재하지 않을 경우 intDefault 를 리턴하고,
    // 정수로 변환할 수 없는 경우에는 0을 리턴한다.
    public int getPropertyInt(String key, int intDefault)
    {
        String      strv;
        int         intv;

        strv = getProperty(key);
        intv = intDefault;
        if (strv == null) return intDefault;
        try {
            // Integer.decode also accepts hex and octal text, so "0x10" gives 16 and "010" gives
            // 8. Bad text returns 0, not intDefault.
            intv = Integer.decode(strv).intValue();
        } catch (NumberFormatException nfe) {
            return 0;
        }
        return intv;
    }

    // getPropertyBoolean
    // 문자열 값이 "false" 이면 false, "true" 이면 true를 리턴한다.
    // 그 외의 값이거나 키 값이 존재하지 않은 경우에는 default값을 리턴한다.
    // 비교연산 compareToIgnoreCase 함수를 사용해서 처리한다.
    public boolean getPropertyBoolean(String key, boolean boolDefault)
    {
        String      strv;

        strv = getProperty(key);
        if (strv != null) {
            // The match ignores case, so "TRUE" and "False" are recognised. Any other text falls
            // back to the default.
            if (strv.compareToIgnoreCase("false") == 0) return false;
            if (strv.compareToIgnoreCase("true") == 0) return true;
        }
        return boolDefault;
    }

/*
 * 함수 명 : isThreadService();
 * 
 * 쓰레드 서비스 클래스는 반드시 쓰레드 여부에 대한 메시지를 받아 들일 수 있도록 하며,
 * 쓰레드 여부에 대한 응답값은 반드시 boolean 이어야 한다.
 */
    public abstract boolean isThreadService();

/*
 * 함수 명 : error(int errorCode, Exception e);
 * 
 * 쓰레드 서비스 클래스의 에러를 표시하기 위한 함수이다.
 */
    public void error(int errorCode, Exception e)
    {
        e.printStackTrace();
    }

    /**
     * This is a linear, case-sensitive match by name, done without locking sessionTable. A null id
     * returns null.
     */
    public Session getSession(String session_id)
    {
        Session     s;
        int         size;
        if (session_id != null) {
            size = this.sessionTable.size();
            for (int i=0;i<size;i++) {
                s = (Session)this.sessionTable.get(i);
                if (session_id.compareTo(s.getName()) == 0)
                    return s;
            }
        } else return null;
        return null;
    }

    // 현재 서비스를 시작 상태로 변경한다.
    // 변경되는 시점에 로그 서비스에 알린다.
    public synchronized boolean start()
    {
        // start, stop and pause always return true, false and false, whatever the prior state.
        this.bstop = false;
        this.bpause = false;
        info("start service " + getName());
        return true;
    }

    // stop()
    // 현재 서비스의 쓰레드를 종료 상태로 변경한다.
    // 변경되는 시점에 로그 서비스에 알린다.
    public synchronized boolean stop()
    {
        this.bstop = true;
        this.bpause = false;
        info("stop service " + getName());
        return false;
    }

    // pause() 
    // 현재 서비스의 쓰레드를 일시중지 상태로 변경한다.
    // 변경되는 시점에 로그 서비스에 알린다.
    public synchronized boolean pause()
    {
        this.bstop = false;
        this.bpause = true;
        info("pause service " + getName());
        return false;
    }

    public final void setAttributes(Properties attributes)
    {
        synchronized (this.serviceProperties) {
            String      key = null, value = null;
            for (Enumeration names = attributes.propertyNames(); names.hasMoreElements();) {
                key = (String)names.nextElement();
                value = attributes.getProperty(key);
                serviceProperties.setProperty(key, value);
            }
        }
    }
    
    /**
     * Keys come from the attribute local names. Qualified prefixes are not used.
     */
    public final void setAttributes(Attributes attributes)
    {
        synchronized (this.serviceProperties) {
            int         size = attributes.getLength();
            String      key = null;
            String      value = null;
            for (int i=0;i<size;i++) {
                key = attributes.getLocalName(i);
                value = attributes.getValue(i);
                serviceProperties.setProperty(key, value);
            }
        }
    }

    // resume()
    // start와 같은 의미를 가짐.
    public synchronized boolean resume()
    {
        return start();
    }

    // isPlay()
    // 현재 서비스의 쓰레드가 시작되었는지를 알려준다.
    public boolean isPlay()
    {
        if ((bstop == false) && (bpause == false))
            return true;
        else
            return false;
    }

    // isPause()
    // 현재 서비스의 쓰레드가 일시정지 되었는지를 알려준다.
    public boolean isPause()
    {
        if (bpause == true)
            return true;
        else
            return false;
    }

    // isStop()
    // 현재 서비스의 쓰레드가 종료되었는지를 알려준다.
    public boolean isStop()
    {
        if (bstop == true)
            return true;
        else
            return false;
    }

    // addSession(Session s)
    // 쓰레드 객체에 대해서 새로운 하부 세션 객체를 매핑한다.
    public boolean addSession(Session s)
    {
        Session     oldS;
        String      session_id;
        // Every older entry with the same name is displaced: it is told of the duplication, taken
        // out of the table, then aborted.
        if ((s != null)&&(s instanceof Session)){
            synchronized (this.sessionTable) {
                session_id = s.getName();
                for (int i=0;i<this.sessionTable.size();i++) {
                    // 동일한 이름의 객체가 세션 테이블에 존재할 경우 기존에 등록된
                    // 객체를 테이블에서 제거하고 중단시킨다.
                    oldS = (Session)this.sessionTable.get(i);
                    if (session_id.compareTo(oldS.getName()) == 0) {
                        oldS.duplication();
                        removeSession(oldS);
                        oldS.abort();
                        // removeSession shifts the list down by one, so the same index is checked
                        // again.
                        i--;
                    }
                }
                // The new session is appended only after all older entries with its name are gone.
                this.sessionTable.add(s);
                return true;
            }
        }
        return false;
    }

	/**
	 * Only the first entry equal to s is removed.
	 */
	public void removeSession(Session s)
	{
		int			size;
		Session		oldS;
		if ((s != null)&&(s instanceof Session)){
			synchronized (this.sessionTable) {
				size = this.sessionTable.size();
				for (int i=0;i<size;i++) {
					oldS = (Session)this.sessionTable.get(i);
					if (s.equals(oldS) == true) {
						this.sessionTable.remove(i);
						break;
					}
				}
			}
		}
	}

    public void terminate(boolean bTerminate)
    {
        this.bTerminateServiceObject = bTerminate;
    }
    
    public boolean isTerminated()
    {
        return this.bTerminateServiceObject;
    }

    public String print(String param)
    {
        if (param == null) {
            return getName();
        } else if (param.compareToIgnoreCase("status") == 0) {
            return getName() + " : " + getStatusString();
        } else if (param.compareToIgnoreCase("list") == 0) {
            String     temp = "service - " + getName() + " : " + getStatusString() + "\n";
            String     stemp;
            Session    schild;
            synchronized (this.sessionTable) {
                int        size = this.sessionTable.size();
                for (int i=0;i<size;i++) {
                    schild = (Session)sessionTable.get(i);
                    temp += "session - ";
                    if (schild != null) {
                        stemp = schild.print("list");
                        temp += stemp;
                    }
                    temp += "\n";
                }
                if (size == 0) {
                    temp += "\n";
                }
                return temp;
            }
        } else {
            String      vtemp;
            String      keyTemp;
            String      temp;
            Session     schild;
            vtemp = null;
            keyTemp = null;
            temp = null;

            vtemp = getProperty(param);
            if (vtemp != null) {
                temp = "[service] " + getName() + " : " + param + "=" + vtemp + "\n";
            }
            schild = null;
            synchronized (this.sessionTable) {
                int        size = this.sessionTable.size();
                for (int i=0;i<size;i++) {
                    schild = (Session)sessionTable.get(i);
                    if (schild != null) {
                        vtemp = schild.print(param);
                        if (vtemp != null) {
                            if (temp == null) {
                                temp = "[service] " + getName() + "\n";
                            }
                            temp += "[session] ";
                            temp += vtemp;
                            temp += "\n";
                        }
                    }
                }
                return temp;
            }
        }
    }

    // getStatusString();
    // 현재 서비스의 쓰레드 상태(정지, 시작, 종료)에 대한 정보를 알려준다.
    private String getStatusString()
    {
        // The terminated state takes precedence, so a service that was stopped before run() still
        // reports "terminated".
        if (isTerminated())
            return "terminated";
        else if (isPlay())
            return "started";
        else if (isPause())
            return "pasued";
        else if (isStop())
            return "stopped";
        else
            return "unknown";
    }

    /**
     * The live table is returned, and callers share its lock.
     */
    public ArrayList getSessionList()
    {
      return this.sessionTable;
    }
    // 서비스 쓰레드가 동작하기 이전에 호출되며, 하부의 세션 목록을 순회한다.
    private final void initSession()
    {
        synchronized (this.sessionTable) {
            int         size = this.sessionTable.size();
            for (int i=0; i<size; i++) {
                Session session = (Session)this.sessionTable.get(i);
            }
        }
    }

    /**
     * This runs while holding the service's lock and then the sessionTable lock, the same order
     * as unRegistrySession. stopSession does not remove entries, so the size stays valid.
     */
    private final synchronized void exitSession()
    {
        synchronized (this.sessionTable) {
            int         size = this.sessionTable.size();
            for (int i=0; i<size; i++) {
                Session schild = (Session)this.sessionTable.get(i);
                if ( !schild.isTerminated() ) {
                    stopSession(schild.getName());
                }
            }
        }
    }
    
    // beginService()
    // 현재 쓰레드의 시작 단계에서 한번만 호출된다. 서비스 쓰레드의 동작 loop가
    // 시작되기 이전에 호출됨. 하부의 service에서 재정의하여 사용한다.
    public void beginService()
    {
    }

    // 서비스가 완전히 종료되는 경우에 실행되는 코드로서 하부의 객체에 대한 처리를 여기서
    // 해준다. 하부의 service에서 재정의하여 사용한다.
    public void endService()
    {
    }

    // Implements Runnable 쓰레드 구현을 하기 위한 method
    // run method 자체는
    // 1. 대기
    // 2. 초기화
    // 3. 동작 루프
    // 4. 하부의 session 중단
    // 5. 완료
    // final method 로 지정해서 sub-class에서는 재 구성하지 못하도록 한다.
    public final void run()
    {
        // notify() 가 호출될때까지 대기
        // The flags change under the monitor, so a notify given once the service reads as running
        // comes only after wait() has released it.
        synchronized (this) {
            // 종료 플래그 초기화
            terminate(false);

            start();
            try {
                // An interrupt also releases the wait, and startup then continues.
                wait();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        initSession();
        beginService();
        // 쓰레드 동작 루프
        while(isRunStatus() == true) {
            runService();
        }
        endService();
        exitSession();
        terminate(true);

        getWidget().println("exit service : " + getName());
    }

    /**
     * While paused, this blocks in 1 s sleeps and resumes on start or resume. A stop during the
     * pause also leaves the sleep and ends the loop.
     */
    public boolean isRunStatus()
    {
        if (isTerminated() == true) {
            // terminated 된것을 최상위로써 처리한다.
            return false;
        } else if (isStop() == true) {
            return false;
        } else {
            // true || pause
            while (isPause() == true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return isStop() == false;
        }
    }

    public String getServiceParam(String string)
    {
        return "";
    }

    protected abstract void runService();


    // fatal - 어떤 장애로 중단이 되는 경우의 메시지 - log service로 메시지를 전달한다.
    public void fatal(String log)
    {
        LogService       ls;
        try {
            ls = (LogService)getWidget().getServiceManager().getService("log");
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (ls != null) {
            ls.alert(log);
        }
    }

    // error - 일반적인 에러메시지를 의미
    // log service로 메시지를 전달한다.
    public void error(String log)
    {
        LogService       ls;
        try {
            ls = (LogService)getWidget().getServiceManager().getService("log");
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (ls != null) {
            ls.error(log);
        }
    }

    // warn - 경고 메시지를 의미
    // log service로 메시지를 전달한다.
    public void warn(String log)
    {
        LogService       ls;
        try {
            ls = (LogService)getWidget().getServiceManager().getService("log");
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (ls != null) {
            ls.warn(log);
        }
    }

    // info - 정보나 상태를 나타내는 메시지
    // log service로 메시지를 전달한다.
    public void info(String log)
    {
        LogService       ls;
        try {
            ls = (LogService)getWidget().getServiceManager().getService("log");
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (ls != null) {
            ls.info(log);
        }
    }

    // debug - 코드 디버깅을 위한 메시지
    // log service로 메시지를 전달한다.
    public void debug(String log)
    {
        LogService       ls;
        try {
            ls = (LogService)getWidget().getServiceManager().getService("log");
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (ls != null) {
            ls.debug(log);
        }
    }
    /**
     * 세션 이름을 변경해야 하는 경우 반드시 service 객체에 이 함수를 통해서
     * 이름을 갱신해 주어야 한다.
     */
    public void updateSessionName(String oldName, String newName, Session session)
    {
        synchronized (this.sessionTable) {
            int         size = this.sessionTable.size();
            for (int i=0; i<size; i++) {
                Session schild = (Session)this.sessionTable.get(i);
                // Sessions are matched by identity. oldName is not used, and a session missing
                // from the table is not renamed.
                if ( (schild != null) && (schild == session) ) {
                    schild.setName(newName);
                    break;
                }
            }
        }
    }
}
