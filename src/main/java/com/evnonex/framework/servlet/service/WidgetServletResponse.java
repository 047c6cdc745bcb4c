/*
 * Builds the reply to one WidgetServletRequest. It obtains a REP_MIME from the request message and
 * copies the request's message text and charset into it. Content is stored as text in the reply's
 * ml_doc; for "application/xml", an XML declaration naming the reply charset is prepended.
 * Attachments go into a list that is created on first use. setURI and getRequestDispatcher parse a
 * target URL, which also supplies the content type whenever setContentType has not been called.
 */
package com.evnonex.framework.servlet.service;

import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.servlet.FileRequestDispatcher;
import com.evnonex.framework.servlet.JSPRequestDispatcher;
import com.evnonex.framework.servlet.RequestDispatcher;
import com.evnonex.framework.servlet.ServletResponse;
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

public class WidgetServletResponse implements ServletResponse {

    /**
     * Holds the reply content, charset, cookie and attachment list that the other methods read and
     * write.
     */
    private REP_MIME responseMsg = null;
    /**
     * Null until setURI runs, either directly or through getRequestDispatcher.
     */
    private MURL servletURL = null;
    /**
     * Stays null until setContentType is called. While it is null, getContentType falls back to
     * the URL, and setContent stores text unchanged.
     */
    private String contentType;
    WidgetServletOutputStream output = new WidgetServletOutputStream();

    /**
     * The reply object comes from the request message's handleRequest(null). Its message text and
     * charset are then copied from the request so that the reply carries the same values.
     */
    public WidgetServletResponse(WidgetServletRequest request) {
        REQ_MIME req = (REQ_MIME)request.getMessage();
        responseMsg = (REP_MIME)req.handleRequest(null);
        responseMsg.message = req.message;
        responseMsg.setCharSet(req.getCharSet());
    }

    @Override
    public NetMessage getMessage() {
        return responseMsg;
    }

    @Override
    public void flushBuffer() throws IOException {
        
    }

    @Override
    public int getBufferSize() {
        return 0;
    }

    @Override
    public String getCharacterEncoding() {
        return responseMsg.charset;
    }

    /**
     * In the fallback case, setURI must already have set servletURL.
     */
    @Override
    public String getContentType() {
        if (contentType == null) {
            return servletURL.getContentType();
        }
        return contentType;
    }

    @Override
    public Locale getLocale() {
        return null;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        return null;
    }

    @Override
    public boolean isCommitted() {
        return false;
    }

    @Override
    public void reset() {
        
    }

    @Override
    public void resetBuffer() {
        
    }

    @Override
    public void setBufferSize(int size) {
        
    }

    @Override
    public void setCharacterEncoding(String charset) {
        
    }

    @Override
    public void setContentLength(int len) {
        
    }

    @Override
    public void setLocale(Locale loc) {
        
    }

    /**
     * Null data is reported to standard output and nothing is added. The size is stored as given
     * and is not checked against the array length.
     */
    @Override
    public void appendAttachment(String type, String name, String url, byte[] attachObj,
            int size) {
        if (attachObj == null) {
            System.out.println("content is null ");
            return;
        }
        if (responseMsg.attachment == null) {
            responseMsg.attachment = new ArrayList<ATTACHMENT>();
        }
        ATTACHMENT attachment = new ATTACHMENT();
        attachment.type = type;
        attachment.name = name;
        attachment.url = url;
        attachment.data = attachObj;
        attachment.data_size = size;
        responseMsg.attachment.add(attachment);
    }

    /**
     * Types are compared exactly, with case counted. Only "application/xml" changes the text. For
     * example, with charset "UTF-8" the stored text is the declaration with encoding "UTF-8", then
     * CRLF, then readFile. Every other type, null included, stores readFile unchanged, and so does
     * any exception.
     */
    @Override
    public void setContent(String readFile) {
        try {
            if (contentType == null || contentType.compareTo("json/text") == 0) {
                responseMsg.ml_doc = readFile;
            } else if (contentType.compareTo("application/xml") == 0) {
                responseMsg.ml_doc = "<?xml version=\"1.0\" encoding=\"" + responseMsg.getCharSet() + "\" ?>\r\n" + readFile;
            } else if (contentType.compareTo("text/html") == 0) {
                responseMsg.ml_doc = readFile;
            } else {
                responseMsg.ml_doc = readFile;
            }
        } catch (Exception e) {
            responseMsg.ml_doc = readFile;
            e.printStackTrace();
        }
    }

    /**
     * Bytes are decoded with text(). If decoding throws, for example because the charset name is
     * not supported, the fallback decodes with the platform default charset and adds no XML
     * declaration.
     */
    @Override
    public void setContent(byte[] readFile) {
        try {
            if (contentType == null || contentType.compareTo("json/text") == 0) {
                responseMsg.ml_doc = text(readFile);
            } else if (contentType.compareTo("text/html") == 0 ||
                    contentType.compareTo("application/xhtml+xml") == 0) {
                responseMsg.ml_doc = text(readFile);
            } else if (contentType.compareTo("application/xml") == 0) {
                responseMsg.ml_doc = "<?xml version=\"1.0\" encoding=\"" + responseMsg.getCharSet() + "\" ?>\r\n" + text(readFile);
            } else {
                responseMsg.ml_doc = text(readFile);
            }
        } catch (Exception e) {
            responseMsg.ml_doc = new String(readFile);
            e.printStackTrace();
        }
    }

    /**
     * The bytes as text in the message's charset, or in the default one when it has none.
     */
    private String text(byte[] data) throws UnsupportedEncodingException {
        return responseMsg.getCharSet() == null ? new String(data) : new String(data, responseMsg.getCharSet());
    }

    @Override
    public String getContent() {
        return responseMsg.ml_doc;
    }

    /**
     * Drops the whole list; the next appendAttachment starts a new one.
     */
    @Override
    public void clearAttachment() {
        responseMsg.attachment = null;
    }

    /**
     * Replaces the URL and returns its path. This also changes what getContentType returns while
     * no explicit type is set.
     */
    @Override
    public String setURI(String uri) {
        servletURL = new MURL(uri);
        return servletURL.getPath();
    }

    /**
     * Parsing the path through setURI replaces servletURL as a side effect. The content type used
     * here comes from the new URL, not from the field set by setContentType.
     */
    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        setURI(path);
        String protocol = servletURL.getProtocol();
        String contentType = servletURL.getContentType();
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
        // Unlike the other "tcpd", "srch" and "popd" branch, a JSP dispatcher is chosen here only
        // when the content type equals "/jsp", ignoring case.
        if (protocol.compareToIgnoreCase("file") == 0) {

            if (contentType.compareToIgnoreCase("/jsp") == 0) {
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
    public void setContentType(String type) {
        contentType = type;
    }

    /**
     * Returns the reply message's cookie field as it stands.
     */
    public String getCookieString() {
        return responseMsg.cookie;
    }
}
