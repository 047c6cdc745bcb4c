package com.evnonex.framework.servlet;

import com.evnonex.framework.message.NetMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * Request view passed to dispatchers and command handlers.
 */
public interface ServletRequest{
  
  /**
	 * 요청 URL 을 설정한다.
	 * @param url 요청 URL
	 * @param check 요청 URL이 실제로 있는지 체크 여부
	 */
	void setURL(String url, boolean check);
	
	
	/**
	 * Returns the cookie attached to this request.
	 */
	Cookie getCookie();
	
	Object getAttribute(String name);
	Enumeration getAttributeNames();

	String getCharacterEncoding();
	
	int getContentLength();

	void setCharacterEncoding(String encoding) throws UnsupportedEncodingException;

	void setAttribute(String name, Object value);

	void removeAttribute(String name);

	String getAuthType();

	String getServerName();

	// 클라이언트 호스트
	String getRemoteHost();

	// 클라이언트 IP 주소
	String getRemoteAddr();

	// 프로토콜 정보를 가져온다.
	String getProtocol();


	/**
	 * 파라미터 명들을 가져온다.
	 * @return 파라미터 명들을 가져온다.
	 */
	Enumeration getParameterNames();

	/**
	 * Parameter names mapped to their values.
	 */
	Map getParameterMap();

	/**
	 * 파라미터의 값들을 문자열 배열로 돌려준다.
	 * @param name 파라미터 이름
	 * @return 문자열 배열
	 */
	String[] getParameterValues(String name);

	BufferedReader getReader() throws IOException;

	/**
	 * JWPRequestDispatcher calls this with both a root path and null, so implementations are
	 * expected to accept null.
	 */
	String getRealPath(String path);

	int getRemotePort();

	RequestDispatcher getRequestDispatcher(String path);

	String getScheme();

	int getServerPort();

	boolean isSecure();

	/**
	 * 컨텐츠 MIME 을 가져온다.
	 * @return  컨텐츠 MIME 값을 돌려 준다.
	 */
	String getContentType();

	// 로컬 주소를 가져온다.
	String getLocalAddr();

	String getLocalName();

	/**
	 * 포트를 가져온다.
	 * @return 포트값을 돌려 준다.
	 */
	int getLocalPort();

	/**
	 * 로케일을 가져온다.
	 * @return 로케일을 돌려 준다.
	 */
	Locale getLocale();

	/**
	 * 파라미터 값을 가져온다. 만일 파라미터 배열값이 오면 첫번째 값을 가져온다.
	 * @param key 파리미터 명
	 * @return 파라미터 값을 돌려 준다.
	 */
	String getParameter(String key);

	Enumeration getLocales();

	/**
	 * 호출 URL 을 가져온다.
	 * @return 호출 URL 값을 돌려 준다.
	 */
	String getURL();

	/**
	 * 컨텍스트 경로를 가져온다.
	 * @return 컨텍스트 경로를 가져온다.
	 */
	String getContextPath();

	/**
	 * 요청 URI 를 가져온다.
	 * @return 요청 URI 를 돌려 준다.
	 */
	String getRequestURI();

	/**
	 * 세션을 가져온다
	 * @return 세션 객체를 돌려 준다.
	 */
	WidgetSession getSession();

	/**
	 * 메세지 객체를 가져온다
	 * @return 메세지 객체를 돌려준다.
	 */
	NetMessage getMessage();
	
	/**
	 * 파라미터와 첨부된 파일목록을 가져온다.
	 * @return 파라미터와 파일목록을 돌려 준다.
	 */
	ArrayList getAttachments();
	
	/**
	 * 메세지 콜백 URL 을 가져온다.
	 * @return 콜백 URL 값을 돌려 준다.
	 */
	String getInnerMessageURL();
	
	/**
	 * 메세지 콜백 URL 값을 설정한다.
	 * @param url 콜백 URL
	 */
	void setInnerMessageURL(String url);
	
	/**
	 * Overloads write the value in textual form to the request's output.
	 */
	void write(String str);
	void write(double value);
	void write(float value);
	void write(int value);
	void write(short value);
	void write(byte value);
	void write(Object value);
	
	public String toString();
}
