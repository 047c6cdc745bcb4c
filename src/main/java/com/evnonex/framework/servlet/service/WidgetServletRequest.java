/*
 * Wraps one incoming REQ_MIME message as a servlet request for the widget framework. The
 * constructor parses the message text into an MURL, and that URL's parameter map serves as both
 * the parameters and the attributes. The content type is derived from the URL path's file type and
 * is recomputed whenever setURL replaces the URL. getRequestDispatcher chooses a dispatcher from
 * the URL protocol and that content type. The write overloads collect text in a buffer, and
 * toString returns it.
 */
package com.evnonex.framework.servlet.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.Cookie;
import com.evnonex.framework.servlet.FileRequestDispatcher;
import com.evnonex.framework.servlet.JSPRequestDispatcher;
import com.evnonex.framework.servlet.RequestDispatcher;
import com.evnonex.framework.servlet.ServletRequest;
import com.evnonex.framework.servlet.StreamRequestDispatcher;
import com.evnonex.framework.servlet.WidgetSession;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.util.FileType;
import com.evnonex.framework.util.MURL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public class WidgetServletRequest implements ServletRequest {

    /**
     * Source of the charset, cookie, URL text and attachments; getMessage returns this same
     * object.
     */
    private REQ_MIME requestMsg = null;
    /**
     * Parsed from the message text and replaced by setURL. Its parameter map is the one store
     * behind getParameter, getAttribute, setAttribute and removeAttribute.
     */
    private MURL servletURL = null;
    /**
     * The constructor always overwrites this default with a value derived from the URL path.
     */
    private String contentType = "text/html";
    private Cookie cookie = null;
    private String innerMessageURL = null;

    /**
     * Receives every write call; toString returns what has been appended so far.
     */
    private StringBuffer myBuffer = new StringBuffer();

    @Override
    public String getInnerMessageURL() {
        return innerMessageURL;
    }

    @Override
    public void setInnerMessageURL(String innerMessageURL) {
        this.innerMessageURL = innerMessageURL;
    }

    private String charset = null;
    private WidgetSession session;

    /**
     * The URL must be parsed before setContentType runs, because the content type is computed from
     * the URL's path.
     */
    public WidgetServletRequest(WidgetSession session, REQ_MIME msg) {
        this.session = session;
        this.requestMsg = msg;
        this.charset = this.requestMsg.getCharSet();
        this.cookie = new Cookie(msg.cookie);
        this.servletURL = new MURL(msg.message);

        setContentType(servletURL.getPath());
    }

    /**
     * When bparamAppend is true, the old URL's parameter map is captured before the URL is
     * replaced and is then appended to the new URL. When it is false, the old parameters are
     * dropped. In both cases the content type is recomputed from the new path.
     */
    @Override
    public void setURL(String url, boolean bparamAppend) {
        Map parameters = null;
        if (bparamAppend && servletURL != null) {
            parameters = servletURL.getParameterMap();
        }
        servletURL = new MURL(url);

        if (parameters != null) {
            servletURL.appendParameterMap(parameters);
        }
        setContentType(servletURL.getPath());
    }

    @Override
    public NetMessage getMessage() {
        return requestMsg;
    }

    /**
     * Attributes and parameters share the URL's parameter store, so a value set here is also
     * visible to getParameter. getParameter casts to String, so only String values can be read
     * back through it.
     */
    @Override
    public Object getAttribute(String name) {
        return servletURL.getParameter(name);
    }

    @Override
    public Enumeration getAttributeNames() {
        return null;
    }

    @Override
    public String getCharacterEncoding() {
        return charset;
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Takes a path rather than a type: the path's file type is mapped to a content type string.
     */
    public void setContentType(String path) {
        contentType = FileType.toContentsType(FileType.getFileType(path));
    }

    @Override
    public String getLocalAddr() {
        return null;
    }

    @Override
    public String getLocalName() {
        return servletURL.getPath();
    }

    @Override
    public int getLocalPort() {
        return servletURL.getPort();
    }

    @Override
    public Locale getLocale() {
        return null;
    }

    @Override
    public Enumeration getLocales() {
        return null;
    }

    @Override
    public String getParameter(String name) {
        return (String) servletURL.getParameter(name);
    }

    @Override
    public Map getParameterMap() {
        return servletURL.getParameterMap();
    }

    @Override
    public Enumeration getParameterNames() {
        return null;
    }

    @Override
    public String[] getParameterValues(String name) {
        return null;
    }

    @Override
    public String getProtocol() {
        return servletURL.getProtocol();
    }

    @Override
    public BufferedReader getReader() throws IOException {
        return null;
    }

    /**
     * A non-null path is prepended as a plain string. For example, "/root" with URL path
     * "/a/b.jsp" gives "/root/a/b.jsp". A null path gives "/a/b.jsp" alone.
     */
    @Override
    public String getRealPath(String path) {
        if (path == null) {
            return servletURL.getPath();
        }
        return path + servletURL.getPath();
    }

    @Override
    public String getRemoteAddr() {
        return null;
    }

    @Override
    public String getRemoteHost() {
        return null;
    }

    @Override
    public int getRemotePort() {
        return 0;
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        // The protocol is compared ignoring case. "http" gives null. "tcpd", "srch" and "popd"
        // give a JSP dispatcher when the content type starts with "/", and a file dispatcher
        // otherwise. "file" gives a JSP dispatcher only for FileType.CONTENT_TYPE_JSP. "strm"
        // gives a stream dispatcher. Any other protocol gives null.
        String protocol = servletURL.getProtocol();
        if (protocol.compareToIgnoreCase("http") == 0) {
            return null;
        }
        if (protocol.compareToIgnoreCase("tcpd") == 0
                || protocol.compareToIgnoreCase("srch") == 0
                || protocol.compareToIgnoreCase("popd") == 0) {
            if (contentType.startsWith("/")) {
                return new JSPRequestDispatcher(path);
            } else {
                return new FileRequestDispatcher(path);
            }
        }
        if (protocol.compareToIgnoreCase("file") == 0) {
            if (contentType.compareToIgnoreCase(FileType.CONTENT_TYPE_JSP) == 0) {
                return new JSPRequestDispatcher(path);
            } else {
                return new FileRequestDispatcher(path);
            }
        }
        if (protocol.compareToIgnoreCase("strm") == 0) {
            return new StreamRequestDispatcher(path);
        }
        return null;
    }

    @Override
    public String getScheme() {
        return getProtocol();
    }

    @Override
    public String getServerName() {
        return servletURL.getHost();
    }

    @Override
    public int getServerPort() {
        return servletURL.getPort();
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public void removeAttribute(String name) {
        servletURL.removeParameter(name);
    }

    @Override
    public void setAttribute(String name, Object o) {
        servletURL.setParameter(name, o);
    }

    @Override
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        
    }

    @Override
    public String getURL() {
        return servletURL.toString();
    }

    @Override
    public String getContextPath() {
        return servletURL.getContextPath();
    }

    @Override
    public String getRequestURI() {
        return servletURL.getPath();
    }

    @Override
    public WidgetSession getSession() {
        return session;
    }

    @Override
    public Cookie getCookie() {
        return cookie;
    }

    public String getCookieString() {
        return cookie.toString();
    }
    

    @Override
    public String getAuthType()
	{
		// "admin" is returned only when the cookie's "auth" entry equals "ROLE_MANAGER" exactly,
		// with case counted. In every other case, including a missing entry, the result is
		// "repair".
		String auth = "repair";
		Cookie cookie = getCookie();
        if(cookie != null) {
            String myRole = "ROLE_MANAGER";
    		String cookieRole = (String)cookie.get("auth");
    		if( cookieRole != null && myRole.compareTo(cookieRole) == 0){
    			auth = "admin";
    		}else
    			auth = "repair";
		}
		return auth;
	}
    /**
     * Returns the message's own list rather than a copy, and null when the message or its list is
     * absent.
     */
    @Override
    public ArrayList getAttachments() {
        if (requestMsg != null && requestMsg.attachment != null) {
            return requestMsg.attachment;
        }
        return null;
    }

    /**
     * Each overload appends the textual form of its argument to the shared buffer.
     */
    public void write(String buf) {
        try {
            myBuffer.append(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void write(double buf) {
        myBuffer.append(buf);
    }

    public void write(float buf) {
        myBuffer.append(buf);
    }

    public void write(int buf) {
        myBuffer.append(buf);
    }

    public void write(short buf) {
        myBuffer.append(buf);
    }

    public void write(byte buf) {
        myBuffer.append(buf);
    }

    /**
     * The argument must be non-null, because its toString is called directly.
     */
    public void write(Object buf) {
        myBuffer.append(buf.toString());
    }

    /**
     * myBuffer is created with the object, so this normally returns the accumulated text.
     */
    public String toString() {
        if (myBuffer != null) {
            return myBuffer.toString();
        }
        return "";
    }
}
