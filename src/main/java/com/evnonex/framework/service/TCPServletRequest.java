/*
 * Wraps one decoded REQ_MIME request and the SocketSession it arrived on as a servlet-style
 * request. The constructor takes the charset and cookie from the message and parses the message
 * text into an MURL. Path, host, port, protocol and parameters are all read from that URL. A
 * content type is derived from the path's extension, and getRequestDispatcher combines it with the
 * URL protocol to choose a dispatcher. Attributes live in the URL's parameters and fall back to
 * the cookie, so setAttribute also changes what getParameter and getURL return. Many servlet
 * accessors return fixed null, 0 or false values.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Cookie;
import com.evnonex.framework.servlet.FileRequestDispatcher;
import com.evnonex.framework.servlet.JSPRequestDispatcher;
import com.evnonex.framework.servlet.RequestDispatcher;
import com.evnonex.framework.servlet.StreamRequestDispatcher;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.util.MURL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public class TCPServletRequest implements TCPRequest
{
	/**
	 * Kept for getMessage and getAttachments; the constructor dereferences it, so it must not be
	 * null.
	 */
	private REQ_MIME requestMsg 	= null;
	private MURL  	 servletURL 	= null;
	/**
	 * Stays "text/html" until a path with an extension is seen; a path with no dot, or with its
	 * dot at index 0, leaves it unchanged.
	 */
	private String	 contentType 	= "text/html";
	private Cookie 	 cookie 	 	= null;

	/**
	 * Only stored and returned for callers; no method in this class reads it.
	 */
	private String innerMessageURL		= null;
	public String 	getInnerMessageURL() {		return innerMessageURL;}
	public void		setInnerMessageURL(String innerMessageURL)
	{
		this.innerMessageURL = innerMessageURL;	
	}

	private String 	charset 	 	= null;
	private SocketSession session;

	/**
	 * Order matters: the URL is built from msg.message, and the content type is then derived from
	 * that URL's path.
	 */
	public TCPServletRequest( SocketSession session, REQ_MIME msg)
	{
		this.session 	 = session;

		this.requestMsg  = msg;
		charset 	 	 = requestMsg.getCharSet();
		
		cookie 		 	 = new Cookie(msg.cookie);
		servletURL 	 	 = new MURL( requestMsg.message );

		setContentType( servletURL.getPath() );
	}
	/**
	 * The old parameters are captured before servletURL is replaced; with bparamAppend false they
	 * are dropped. A new path without an extension keeps the previous content type, because
	 * setContentType only overwrites on a match.
	 */
	public void setURL(String url, boolean bparamAppend )
	{
		Map parameters = null;
		if( bparamAppend ) 
			if( servletURL != null ) parameters = servletURL.getParameterMap();

		servletURL 	 = new MURL( url );
		if( parameters != null ) servletURL.appendParameterMap(parameters);
		
		setContentType( servletURL.getPath() );
	}

	public NetMessage getMessage()
	{
		return requestMsg;
	}

	/**
	 * Looks up a URL parameter first, then the cookie, and returns "" rather than null when
	 * neither has the name.
	 */
	public Object     	getAttribute(String name)
	{
		String ret = (String)servletURL.getParameter( name );
		if( ret == null )
		{
			ret = (String)cookie.get(name);
		}
		
		if( ret == null ) ret = "";
		return ret;
	}
	public Enumeration 	getAttributeNames()
	{
		return null;
	} 
	public String 		getCharacterEncoding()
	{
		return charset;
	}	                                             
	public int         	getContentLength()
	{
		return 0;
	}
	public String     	getContentType()
	{
		return contentType;
	}
	
	/**
	 * Takes a path, not a type. Everything after the first dot becomes the extension: for
	 * "/view/list.jsp" the dot is at 10, ftype is "jsp", and since that is not a listed type the
	 * result is "/jsp".
	 */
	public void			setContentType(String path)
	{
		if( path != null )
		{
			int index = path.indexOf(".");
			
			if( index > 0 )
			{
				String ftype = path.substring(index+1).trim();
				
				// Extensions are compared without regard to case, so "XML" and "xml" both give
				// "text/xml".
				if( ftype.compareToIgnoreCase( "xml" ) == 0 )
				{
					contentType = "text/xml";
				}
				else
				if( ftype.compareToIgnoreCase( "html" ) == 0 )
				{
					contentType = "text/html";
				}
				else
				if( ftype.compareToIgnoreCase( "txt" ) == 0 )
				{
					contentType = "text/txt";
				}
				else
				if( ftype.compareToIgnoreCase( "gif" ) == 0 )
				{
					contentType = "image/gif";
				}
				else
				if( ftype.compareToIgnoreCase( "png" ) == 0 )
				{
					contentType = "image/png";
				}
				else
				if( ftype.compareToIgnoreCase( "jpeg" ) == 0 )
				{
					contentType = "image/jpeg";
				}
				else
				if( ftype.compareToIgnoreCase( "jpg" ) == 0 )
				{
					contentType = "image/jpg";
				}
				else
				if( ftype.compareToIgnoreCase( "bmp" ) == 0 )
				{
					contentType = "image/bmp";
				}
				else
				if( ftype.compareToIgnoreCase( "avi" ) == 0 )
				{
					contentType = "stream/avi";
				}
				else
				if( ftype.compareToIgnoreCase( "mpg" ) == 0 )
				{
					contentType = "stream/mpg";
				}			
				else
				{
					// Unlisted extensions keep a leading "/"; getRequestDispatcher treats that
					// prefix as the mark of a JSP-style target.
					contentType = "/" + ftype;
				}
			}
		}
	}

	public String      	getLocalAddr()
	{
		return null;
	}
	public String      	getLocalName()
	{
		return servletURL.getPath();
	}
	public int        	getLocalPort()
	{
		return servletURL.getPort();
	}
	public Locale    	getLocale()
	{
		return null;
	}
	public Enumeration 	getLocales()	{return null;}
	
	public String 		getParameter(String name)
	{
		return (String)servletURL.getParameter(name);		
	}
	public Map    		getParameterMap()
	{
		return servletURL.getParameterMap();
	}
	public Enumeration	getParameterNames()
	{
		return null;
	}
	public String[] 	getParameterValues(String name)
	{
		return null;
	}
	public String     	getProtocol()
	{
		return servletURL.getProtocol();
	}
	public BufferedReader getReader() throws IOException
	{ 
		return null;
	}

	/**
	 * The base is joined to the path with no separator, so "/root" and path "/a.jsp" give
	 * "/root/a.jsp".
	 */
	public String     	getRealPath(String path)
	{
		if( path == null )
		{
			return servletURL.getPath();
		}
		return path + servletURL.getPath();		
	}
	public String     	getRemoteAddr()
	{
		return null;
	}
	public String     	getRemoteHost()
	{
		return null;
	}
	public int			getRemotePort()
	{
		return 0;
	}

	/**
	 * Protocol names are matched ignoring case. For tcpd, srch and popd, any unlisted extension
	 * goes to JSPRequestDispatcher. For file, only "/jsp" does. Unknown protocols and http return
	 * null.
	 */
	public RequestDispatcher getRequestDispatcher(String path)
	{		
		String ret = servletURL.getProtocol();
		
		if( ret.compareToIgnoreCase("http") == 0 )
		{
			return null;
		}
		if( ret.compareToIgnoreCase("tcpd") == 0 ||
		    ret.compareToIgnoreCase("srch") == 0 ||
		    ret.compareToIgnoreCase("popd") == 0 )
		{
			if( contentType.startsWith("/") )
				return new JSPRequestDispatcher(path );
			return new FileRequestDispatcher(path);
		}
		else
		if( ret.compareToIgnoreCase("file") == 0 )
		{
			if( contentType.compareToIgnoreCase("/jsp") == 0 )
			{
				return new JSPRequestDispatcher(path );
			}
			else
			{
				return new FileRequestDispatcher(path);
			}
		}
		else
		if( ret.compareToIgnoreCase("strm") == 0 )
		{
			return new StreamRequestDispatcher(path);
		}
		return null;
	}

	public String     	getScheme()
	{	
		return this.getProtocol(); 
	}
	public String     	getServerName()
	{
		return servletURL.getHost();
	}
	public int        	getServerPort()
	{
		return servletURL.getPort();
	}
	public boolean   	isSecure()
	{
		return false;
	}

	/**
	 * Attributes are URL parameters, so removing one also removes it from getParameter and
	 * getParameterMap.
	 */
	public void       	removeAttribute(String name)
	{
		servletURL.removeParameter( name );
	}

	public void       	setAttribute(String name, Object o)
	{
		servletURL.setParameter( name, o );
	}

	public void       	setCharacterEncoding(String env)
			throws UnsupportedEncodingException 
	{
		
	}
	public String		getURL()
	{
		return servletURL.toString();
	}

	public String 		getContextPath()
	{
		return servletURL.getContextPath();
	}

	public String 		getRequestURI() 
	{
		return servletURL.getPath();
	}

	public SocketSession 		getSession()
	{
		return session;
	} 

	public Cookie  getCookie()
	{
		return cookie;
	}		
	
	public String getCookieString()
	{
		return cookie.toString();
	}

	/**
	 * Returns "admin" only when the cookie's "auth" value equals "ROLE_MANAGER" exactly, case
	 * included. Any other value, a missing value, or no cookie gives "repair".
	 */
	public String getAuthType() {
		String auth = "repair";
		Cookie cookie = getCookie();
		if( cookie != null ) {

			String myRole = "ROLE_MANAGER";
			String cookieRole = (String)cookie.get( "auth" );

			if( cookieRole != null && myRole.compareTo( cookieRole ) == 0 ){
				auth = "admin";
			}else{
				auth = "repair";
			}
		}

		return auth;
	}

	/**
	 * Returns the message's own list, not a copy, and null when it has none.
	 */
	public ArrayList getAttachments()
	{
		if( requestMsg != null && requestMsg.attachment != null )
			return requestMsg.attachment;
		else
			return null;
	}
}
