package com.evnonex.framework.servlet;

import java.io.File;
import java.util.HashMap;

import javax.servlet.ServletContext;

public class Site {
	private HashMap<String, String> globalValues = new HashMap<String, String>();

	/**
	 * site root folder (local)
	 */
	private HashMap<String, String> propertiesInLocal = new HashMap<String, String>();

	/**
	 * site global address
	 */
	private HashMap<String, String> propertiesInGlobal = new HashMap<String, String>();

	/**
	 * first values
	 */
	private HashMap<String, String> propertiesOriginal = new HashMap<String, String>();
	
	/**
	 * An empty default. It must be set through the protected constructor before append gives paths
	 * special handling.
	 */
	private String PROJECT = "";

	/**
	 * public domain name
	 */
	private String nSERVER = "localhost:8080";

	/**
	 * root folder
	 */
	private String nLOCAL = "";

	/**
	 * project folder
	 */
	private String localProjectName = "";

	/**
	 * 사이트를 생성한다.
	 * 
	 * @param root
	 *            루트 패스
	 */
	public Site(String root) {
		// Uses root as given, with no slash normalization or project split.
		nLOCAL = root;
	}

	/**
	 * 사이트를 생성한다.
	 * 
	 * @param cxt
	 *            서블릿 컨텍스트
	 * @param serverURL
	 *            서버 주소
	 * @param project
	 *            프로젝트 이름
	 */
	protected Site(ServletContext cxt, String serverURL, String project) {
		PROJECT = project;
		nSERVER = serverURL;
		if (cxt != null) {
			nLOCAL = cxt.getRealPath("");
			// Backslashes become "/" first so the split works on Windows. "C:\tomcat\webapps\app"
			// gives nLOCAL "C:/tomcat/webapps" and localProjectName "app".
			nLOCAL = nLOCAL.replace('\\', '/');
			int ifind = nLOCAL.lastIndexOf('/');
			// The split needs a "/" past index 0. A path like "/app" is left whole.
			if (ifind > 0) {
				localProjectName = nLOCAL.substring(ifind + 1, nLOCAL.length());

				nLOCAL = nLOCAL.substring(0, ifind);
			}

			// Missing init parameters are stored as null. getValue reports them as "".
			globalValues.put("title", cxt.getInitParameter("title"));
			globalValues.put("project", cxt.getInitParameter("project"));
			globalValues.put("owner", cxt.getInitParameter("owner"));
			globalValues.put("web-reading", cxt.getInitParameter("web-reading"));
			globalValues.put("has-right-question", cxt.getInitParameter("has-right-question"));
			globalValues.put("has-14-limit", cxt.getInitParameter("has-14-limit"));
			globalValues.put("has-protocol-agree", cxt.getInitParameter("has-protocol-agree"));
			globalValues.put("has-custom-reg", cxt.getInitParameter("has-custom-reg"));
			globalValues.put("has-custom-login", cxt.getInitParameter("has-custom-login"));
		}
	}

	/**
	 * 새로운 위치를 등록한다.
	 * 
	 * @param index
	 *            속성 일련번호
	 * @param value
	 *            값
	 * @return true 성공
	 */
	public boolean append(int index, String value) {
		if (value != null) {
			value = value.trim();
			if (value.length() > 0) {
				String localValue = nLOCAL + "/" + value;
				// With PROJECT "shop", localProjectName "web" and nLOCAL "/srv": "shop" gives
				// /srv/web, "shop/img" gives /srv/web/img, and "other" gives /srv/other.
				if (!PROJECT.isEmpty() && (value.compareTo(PROJECT) == 0 || value.indexOf(PROJECT + "/") == 0)) {
					if (value.compareTo(PROJECT) == 0) {
						localValue = nLOCAL + "/" + localProjectName;
					} else {
						String temp = value.substring(PROJECT.length() + 1, value.length());
						localValue = nLOCAL + "/" + localProjectName + "/" + temp;
					}
				}
				// Keys are the index as a decimal string. Reusing an index overwrites all three
				// maps.
				propertiesInLocal.put("" + index, localValue);
				println("local value put = "+ localValue);
				// 디렉토리가 없다면, 만든다.
				File check = new File(localValue);
				if (check.exists() == false) {
					check.mkdirs();
					println("mkdir path : " + localValue);
				}
				// The global address keeps the value unchanged, with no project renaming.
				String globalValue = nSERVER + "/" + value;
				propertiesInGlobal.put("" + index, globalValue);
				propertiesOriginal.put("" + index, value);
			}
		}
		return true;
	}

	/**
	 * 루트 디렉토리를 가져온다.
	 * 
	 * @return 루트 디렉토리
	 */
	public String getRoot() {
		return nLOCAL;
	}

	/**
	 * 글로벌 주소를 가져온다.
	 * 
	 * @param type
	 *            속성 일련번호
	 * @return 글로벌 주소
	 */
	public String getGlobal(int type) {
		String value = propertiesInGlobal.get("" + type);
		if (value != null) {
			return value;
		}
		return "";
	}
	

	/**
	 * 로컬 디렉토리 주소를 가져온다.
	 * 
	 * @param type
	 *            속성 일련번호
	 * @return 로컬 주소
	 */
	public String getLocal(int type) {
		String value = propertiesInLocal.get("" + type);
		if (value != null) {
			return value;
		}
		return "";
	}

	/**
	 * 속성의 이름을 가져온다.
	 * 
	 * @param type
	 *            속성 일련번호
	 * @return 속성 이름
	 */
	public String getName(int type) {
		String value = propertiesOriginal.get("" + type);
		if (value != null) {
			return value;
		}
		return "";
	}

	
	public String getServerName() {
		return nSERVER;
	}
	
	public void setValue(String key, String val) {
		globalValues.put(key, val);
	}
	
	public String getValue(String key) {
		if (key != null) {
			String v = globalValues.get(key);
			if (v == null)
				return "";
			return v;
		}
		return "";
	}
	
	/**
	 * Only the exact lowercase "true" or "false" is recognized. Anything else, a missing key or a
	 * null key gives bdefault.
	 */
	public boolean getBoolean(String key, boolean bdefault){
		if(key != null){
			String v = globalValues.get(key);
			if(v != null){
				if(v.compareTo("true") == 0)
					return true;
				else if(v.compareTo("false") == 0)
					return false;
				else
					return bdefault;
			}
		}
		return bdefault;
	}

	/**
	 * 프로젝트 이름을 가져온다.
	 * 
	 * @return 프로젝트 이름 값
	 */
	public String getProjectName() {
		return PROJECT;
	}
	
	public void println(String str){
		System.out.println(PROJECT + " : " + str);
	}
	
}
