/*
 * Describes a request that arrives over a TCP session in the shape of a servlet request, with
 * attributes, parameters, encoding, addresses, locale and request path. It adds framework
 * accessors for the owning SocketSession, the parsed NetMessage and its attachments.
 * TCPControllerURI reads the request URI and context path to pick a command, then hands this
 * request to that command.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Cookie;
import com.evnonex.framework.servlet.RequestDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public interface TCPRequest {
	public void setURL(String url, boolean bparamAppend );
	
	public Cookie getCookie();
	
	public Object getAttribute(String name);
	
	public Enumeration getAttributeNames();
	
	public String getCharacterEncoding();
	
	public int getContentLength();
	
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException;
	
	public void setAttribute(String name, Object value);
	
	public void removeAttribute(String name);
	
	public String getAuthType();
	
	public String getServerName();
	
	public String getRemoteHost();
	
	public String getRemoteAddr();
	
	public String getProtocol();

	public Map getParameterMap();
	
	public Enumeration getParameterNames();
	
	public String[] getParameterValues(String name);
	
	public BufferedReader getReader() throws IOException;
	
	public String getRealPath(String path);
	
	public int getRemotePort();
	
	public RequestDispatcher getRequestDispatcher( String path );
	
	public String getScheme();
	
	public int getServerPort();
	
	public boolean isSecure();
	
	public String getContentType();
	
	public String getLocalAddr();

	public String getLocalName();
	
	public int getLocalPort();
	
	public Locale getLocale();
	
	public String getParameter(String name);
	
	public Enumeration getLocales();
	
	public String getURL();
	
	/**
	 * TCPControllerURI strips this prefix only when getRequestURI begins with it; otherwise the
	 * whole URI becomes the command key.
	 */
	public String getContextPath();
	
	/**
	 * Must not return null, because TCPControllerURI calls indexOf on the result without a check.
	 */
	public String getRequestURI();
	
	/**
	 * Returns the socket session the request came in on, whose socket is the one replies are
	 * flushed to.
	 */
	public SocketSession getSession();
	
	public NetMessage getMessage();
	
	public ArrayList getAttachments();
	public String getInnerMessageURL();
	public void setInnerMessageURL(String url);
}
