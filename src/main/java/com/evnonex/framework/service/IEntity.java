/*
 * Defines the lifecycle and configuration contract that a framework service fulfils, together with
 * status bit constants and start and wait codes.
 */
package com.evnonex.framework.service;

import java.util.Properties;

import org.xml.sax.Attributes;

public interface IEntity {
	/**
	 * Each mask selects one hex digit of a status word: for example, 0x0201 & MON_DATABASE_MASK
	 * gives 0x200, a database error, while 0x0201 & MON_CONNECT_MASK gives 0x01.
	 */
	public static final int MON_CONNECT_MASK=0x0F;       // 접속
	public static final int MON_DATATX_MASK=0xF0;        // 데이터 전송
	public static final int MON_DATABASE_MASK=0xF00;     // 데이터 베이스
	public static final int MON_INNER_MASK=0xF000;       // 내부 상태 
	
	/**
	 * Within each digit, 1 means OK, 2 means error and 4 means init, so one area's state can be
	 * tested with a single AND.
	 */
	public static final int MON_CONNECT_OK=0x01;         // 정상접속
	public static final int MON_CONNECT_ERROR=0x02;      // 접속이상
	public static final int MON_CONNECT_INIT=0x04;       // 연결대기
	public static final int MON_DATATX_OK=0x10;          // 정상
	public static final int MON_DATATX_ERROR=0x20;       // 전송이상
	public static final int MON_DATATX_INIT=0x40;        // 로그체크
	public static final int MON_DATABASE_OK=0x100;       // DB정상
	public static final int MON_DATABASE_ERROR=0x200;    // DB이상
	public static final int MON_DATABASE_INIT=0x400;     // DB 대기	
	public static final int MON_INNER_OK=0x1000;         // 내부정상
	public static final int MON_INNER_ERROR=0x2000;      // 내부이상
	public static final int MON_INNER_INIT=0x4000;       // 내부대기	
	
	
	public static final int WAIT_TIMEOUT=30*1000;		
	public static final int WAIT_START=0;
	public static final int WAIT_STOP=1;
	public static final int WAIT_PAUSE=2;
	/**
	 * ResourceService stores these values in startOption; isAutoStart is true only while
	 * startOption equals AUTO_START.
	 */
	public static final int AUTO_START=0;	
	public static final int MANUAL_START=1;	
	
	void setName(String name);
	String getName();
	boolean isRunStatus();
	void setAutoStart(boolean bstart);
	boolean isAutoStart();
	void setAttributes(Attributes atts);
	void setAttributes(Properties properties);	
	void terminate(boolean bterminate);
	boolean isTerminated();
	boolean start();
	boolean stop();
	boolean pause();
	boolean resume();
	boolean isPlay();
	boolean isPause();
	boolean isStop();
	String print(String what);
	String getServiceParam(String name);
}
