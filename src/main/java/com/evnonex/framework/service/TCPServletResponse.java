/*
 * Builds the reply for one TCPServletRequest. The constructor asks the request's REQ_MIME for its
 * REP_MIME through handleRequest(null) and copies over the message text and charset. Servlets then
 * fill the body with setContent, which adds an XML declaration unless the content type is exactly
 * "json/text", and may add attachments. The session later sends getMessage(). setContentType has
 * to be called before setContent for the json/text case to take effect. getRequestDispatcher
 * parses the target path into this object's MURL and applies the same protocol rules as the
 * request.
 */
package com.evnonex.framework.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.FileRequestDispatcher;
import com.evnonex.framework.servlet.JSPRequestDispatcher;
import com.evnonex.framework.servlet.RequestDispatcher;
import com.evnonex.framework.servlet.StreamRequestDispatcher;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;
import com.evnonex.framework.util.MURL;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class TCPServletResponse implements TCPResponse
{
	/**
	 * Created in the constructor; content, attachment and cookie methods all read or write it.
	 */
	private REP_MIME responseMsg = null;
	/**
	 * Null until setURI or getRequestDispatcher sets it; getContentType reads it only when
	 * contentType is null.
	 */
	private MURL 	 servletURL = null;
	/**
	 * Starts as "" rather than null, so getContentType returns "" until setContentType(null)
	 * switches it to the URL's type.
	 */
	private String 	 contentType = "";

	public TCPServletResponse(TCPServletRequest request)
	{
		REQ_MIME req = (REQ_MIME)request.getMessage();
		// The cast assumes handleRequest returns a REP_MIME; any other type throws
		// ClassCastException here.
		responseMsg = (REP_MIME)req.handleRequest(null);

		// The reply starts out with the request's message text and charset; sendWidgetResponse in
		// the session may overwrite the text later.
		responseMsg.message 			= req.message;

		responseMsg.setCharSet( req.getCharSet() );
	}

	public NetMessage getMessage()
	{
		return responseMsg;
	}
	public void     	flushBuffer()
			throws IOException  
	{}
	public int        	getBufferSize()
	{
		return 0;
	}
	public String      	getCharacterEncoding()
	{
		return responseMsg.charset;
	}
	
	public String     	getContentType()
	{
		if( contentType == null ) 
			return servletURL.getContentType();
		return contentType;
	}
	public Locale     	getLocale()
	{
		return null;
	}
	public PrintWriter	getWriter()
			throws IOException  
	{
		return null;
	}
	public boolean     	isCommitted()
	{
		return false;
	}
	public void       	reset()
	{}
	
	public void       	resetBuffer()
	{}
	
	public void			setBufferSize(int size)
	{}
	
	public void       	setCharacterEncoding(String charset)
	{}
	
	public void     	setContentLength(int len)
	{}
	
	public void     	setLocale(Locale loc)
	{}	
	/**
	 * Null data is skipped with a console note. The list is created on the first attachment, and
	 * size is stored as given, without being checked against attachObj.length.
	 */
	public void     	appendAttachment(String type, String name, String url, byte[] attachObj,int size)
	{
		if( attachObj == null ){
			// Null byte 입력 무시
			System.out.println("content is null ");
			return;
		} 
		if( responseMsg.attachment == null )
			responseMsg.attachment = new ArrayList();
		ATTACHMENT e = new ATTACHMENT();
		e.type  = type;
		e.name  = name;
		e.url   = url;
		e.data  = attachObj;
		e.data_size = size;
		
		responseMsg.attachment.add(e);
	}

	/**
	 * Replaces any earlier body. With charset "UTF-8", other types get `<?xml version="1.0"
	 * encoding="UTF-8" ?>` then CRLF before the text; the match on "json/text" is case-sensitive.
	 */
	public void 	   	setContent(String readFile)
	{
		// json/text 는 XML 헤더 없이 그대로 저장
		try {
			if( contentType != null && ( contentType.compareTo("json/text") ) == 0 ){
				responseMsg.ml_doc = readFile;
			}else{
				responseMsg.ml_doc = "<?xml version=\"1.0\" encoding=\"" + responseMsg.getCharSet() + "\" ?>\r\n" + readFile;
			} 
		}catch (Exception e) {
			responseMsg.ml_doc = readFile;
			e.printStackTrace();
		}
		
 	}

	/**
	 * Decodes the bytes through text(); on failure, such as an unsupported charset name, it falls
	 * back to platform-default decoding with no declaration.
	 */
	public void 	   	setContent(byte[] readFile)
	{
		try {
			if( contentType != null && ( contentType.compareTo("json/text") ) == 0 ){
				responseMsg.ml_doc = text(readFile);
			}else{
				responseMsg.ml_doc = "<?xml version=\"1.0\" encoding=\"" + responseMsg.getCharSet() + "\" ?>\r\n" + text(readFile);
			}
		} catch (Exception e) {
			responseMsg.ml_doc = new String(readFile);
			e.printStackTrace();
		}
 	}
	
	/**
	 * The bytes as text in the message's charset, or in the default one when it has none.
	 */
	private String text(byte[] data) throws UnsupportedEncodingException
	{
		return responseMsg.getCharSet() == null ? new String(data) : new String(data, responseMsg.getCharSet());
	}

	public String 		getContent()
	{
		return responseMsg.ml_doc;
	}

	/**
	 * The next appendAttachment starts a fresh list.
	 */
	public void     	clearAttachment()
	{
		responseMsg.attachment			= null;		
	}

	public String 	 setURI( String uri )
	{
		servletURL = new MURL( uri );
		return servletURL.getPath();		
	}

	/**
	 * The target path replaces servletURL as a side effect, which later affects getContentType
	 * when contentType is null. The local contentType comes from MURL and hides the field.
	 */
	public RequestDispatcher getRequestDispatcher(String path)
	{
		setURI(path);
		String ret = servletURL.getProtocol();
		String contentType = servletURL.getContentType();
		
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

	public void setContentType(String type) {
		contentType = type;
	}

	public String getCookieString()
	{
		// Holds whatever cookie string was set on the reply; the session copies the request's
		// cookie into it before sending.
		return responseMsg.cookie;
	}
}
