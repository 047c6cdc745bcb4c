/*
 * Base class of generated pages: execute runs the page's run method against the request and
 * returns request.toString() as the output text.
 */
package com.evnonex.framework.servlet;

import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class JSPObject {
	
	protected String charset = Charset.defaultCharset().name();
	protected boolean	needToConvert = false;
	
	public String execute( ServletRequest request ) {
		String	charset = request.getCharacterEncoding();
		// Adopts the request's encoding; once set, needToConvert is not cleared here.
		if( this.charset != charset ) {
			needToConvert  = true;
			this.charset = charset;
		}
		try {
			run(request);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return request.toString();
	}

	public abstract void run(ServletRequest request) throws Exception ;

	/**
	 * The page's "out": it writes into the request, the same text that request.write adds to.
	 */
	protected PrintWriter getWriter( final ServletRequest request ) {
		return new PrintWriter( new Writer() {
			public void write( char[] b, int off, int len ) {
				request.write( new String( b, off, len ) );
			}
			public void flush() {
			}
			public void close() {
			}
		} );
	}
	
}
