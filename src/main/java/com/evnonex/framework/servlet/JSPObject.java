package com.evnonex.framework.servlet;

import java.nio.charset.Charset;

/**
 * Base of generated page classes; run writes into the request and execute returns the request's
 * text.
 */
public abstract class JSPObject {
	
	protected String charset = Charset.defaultCharset().name();
	protected boolean	needToConvert = false;
	
	public String execute( ServletRequest request ) {
		String	charset = request.getCharacterEncoding();
		// Compared by reference, so equal names held in different String objects still set
		// needToConvert.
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
	
}
