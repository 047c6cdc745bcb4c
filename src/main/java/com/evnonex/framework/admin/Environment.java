package com.evnonex.framework.admin;

import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * 프로젝트에서 사용되는 환경변수값을 가지고 있는 static class.
 * properties 파일에서 수정하거나
 * 그 값을 변경해서 사용할 수 있다.
 *
 */
public class Environment {

	public static final int PATH_TEMP = 1;
	public static final int PATH_LOG = 2;
	public static final int PATH_BIN = 3;
	public static final int PATH_PROPERTIES = 4;
	public static final int PATH_CONF = 5;

	private static String hostName = "";		// 호스트 이름
	private static String rootPath = "";		// 머신 경로
	public static  String tempPath = "temp";	// 임시 경로
	public static String classPath = "classes";
	private static String centerIp = "";		// 센터 IP 주소
	private static int centerPort = 0;			// 센터 포트

	private static String timeZone = "Asia/Seoul";

	private static Properties properties;

	/**
	 * An unknown type gives the bare root path. PATH_TEMP follows setTempPath, while getTempPath
	 * always uses "temp".
	 */
	public static String getPath(int pathType) {
		switch(pathType){
		case PATH_TEMP:
			return rootPath + "/" + tempPath;
		case PATH_LOG:
			return rootPath + "/" + "log";
		case PATH_BIN:
			return rootPath + "/" + "bin";
		case PATH_PROPERTIES:
			return rootPath + "/" + "properties";
		case PATH_CONF:
			return rootPath + "/" + "conf";
		}
		return rootPath;
	}

	/**
	 * 개발자 ID를 반환한다.
	 * @return developer
	 */
	public static String getDeveloper() {
		return System.getenv("RD_USER");
	}
	
	/**
	 * 루트 경로를 반환한다.
	 * @return rootPath
	 */
	public static String getRootPath() {
		return rootPath;
	}

	/**
	 * 로그파일 경로를 반환한다.
	 * @return 로그파일 경로
	 */
	public static String getLogPath() {
		return rootPath + "/" + "log";
	}

	/**
	 * 실행파일 경로를 반환한다.
	 * @return 실행파일 경로
	 */
	public static String getBinPath() {
		return rootPath + "/" + "bin";
	}

	/**
	 * 임시파일 보관 경로를 반환한다.
	 * 임시 파일을 어떤 경로에 only 임시로  저장 할때,  일시적으로 쓰인다.
	 */
	public static String getTempPath() {
		return rootPath + "/" + "temp";
	}

	/**
	 * 임시파일 보관 경로를 설정한다.
	 * 임시 파일을 어떤 경로에 only 임시로  저장 할때,  일시적으로 쓰인다.
	 */
	public static String setTempPath(String path) {
		tempPath = path;
		return tempPath;
	}

	/**
	 * XFRAME 관련 설정파일이 들어있는 경로.
	 * @return configPath
	 */
	public static String getConfPath() {
		return rootPath + "/" + "conf";
	}

	/**
	 * properties 설정 파일이 들어있는 경로.
	 * @return 설정 파일 경로
	 */
	public static String getPropertiesPath() {
		return rootPath + "/" + "properties";
	}

	/**
	 * 호스트 머신 이름을 반환한다.
	 * @return hostName
	 */
	public static String getHostName() {
		return hostName;
	}

	/**
	 * 센터 IP 주소를 반환한다.
	 * @return 센터 IP 주소
	 */
	public static String getCenterIp() {
		return centerIp;
	}

	/**
	 * 연결할 센터 포트를 반환한다.
	 * @return 센터 연결 포트
	 */
	public static int getCenterPort() {
		return centerPort;
	}

	/**
	 * 루트 경로를 설정한다.
	 * @param strPath 루트 경로
	 */
	public static void setRootPath(String strPath) {
		rootPath = strPath;
	}

	/**
	 * 새 설정값을 적용한다. 이전 설정값이 있으면 그 값이 우선한다.
	 * @param attributes 설정값
	 */
	public static void setProperty(Properties attributes){
		// For keys found in both sets, the earlier value overwrites the new one. The new object is
		// changed in place and kept.
		final Properties prevSet = properties;
		properties = attributes;
		if(prevSet != null) {
			final Set<Object> keyset  = prevSet.keySet();
			final Object[] keys = keyset.toArray();
			final int size = keys.length;
			for(int i=0;i<size;i++) {
				final String key = keys[i].toString();
				properties.setProperty(key, prevSet.getProperty(key));
			}
		}
		// attributes is now the same object as properties, so these reads see merged values.
		// Earlier settings win here too.
		final String tmp = attributes.getProperty("root-path");
		if(tmp != null) {
			rootPath = tmp;
		}
		// A key absent from both sets leaves the field null.
		hostName = attributes.getProperty("host-name");
		centerIp = attributes.getProperty("center-ip");
		final String port = attributes.getProperty("center-port");
		// Without "center-port" the port is 8925. A non-numeric value throws
		// NumberFormatException.
		centerPort = port == null ? 8925 : Integer.parseInt(port);
		timeZone = attributes.getProperty("time-zone", timeZone);
		// This changes the default time zone for the whole JVM, which also governs AuthKey's
		// Calendar and Timestamp. TimeZone.getTimeZone maps an unknown ID to GMT.
		TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
	}


	private static String getProperty(final String key) {
		return properties.getProperty(key);
	}

	/**
	 * The set is created on first use. Returns the key's previous value, or null.
	 */
	public static String setProperty(final String key, final String value) {
		if(properties == null){
			 properties = new Properties();
		}
		return (String)properties.setProperty(key, value);
	}

}
