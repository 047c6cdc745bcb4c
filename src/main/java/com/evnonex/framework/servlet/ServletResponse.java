/*
 * Declares the response view that dispatchers and command handlers write a reply into: text or
 * byte content, attachments, content type, encoding and locale, buffer control, and the underlying
 * reply message. getRequestDispatcher gives a dispatcher for a path.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.message.NetMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Response view passed to dispatchers and command handlers; it fills the reply message.
 */
public interface ServletResponse {
	NetMessage getMessage();

	void flushBuffer() throws IOException;

	int getBufferSize();

	String getCharacterEncoding();

	String getContentType();

	Locale getLocale();

	PrintWriter getWriter() throws IOException;

	boolean isCommitted();

	void reset();

	void resetBuffer();

	void setBufferSize(int size);

	void setCharacterEncoding(String charset);

	void setContentLength(int len);

	void setLocale(Locale loc);

	/**
	 * StreamRequestDispatcher passes an empty url here and, when the file was not read, null bytes
	 * with a size of 0.
	 */
	void appendAttachment(String type, String name, String url, byte[] attachObj, int size);

	void setContent(String content);

	void setContent(byte[] content);

	String getContent();

	void clearAttachment();

	String setURI(String uri);

	RequestDispatcher getRequestDispatcher(String path);

	void setContentType(String type);
}
