/*
 * Gives XQuery subclasses a reflective factory and a static helper that reinterprets a string's
 * bytes under another charset.
 */
package com.evnonex.framework.qry;

import com.evnonex.framework.message.MessageAbstractObject;

import java.io.UnsupportedEncodingException;

public abstract class XQuery extends MessageAbstractObject {
	abstract public XQuery newInstance();
		
	/**
	 * Returns null when the class is missing, abstract or inaccessible, so callers must check the
	 * result; a class that is not an XQuery fails the cast.
	 */
	public static final XQuery createInstance(String className) {
		try {
		    Class classHandler=Class.forName(className);
		    return (XQuery)classHandler.newInstance();
		}catch(ClassNotFoundException e) {
	    	e.printStackTrace();}
		catch(InstantiationException e) {
			e.printStackTrace();}
		catch(IllegalAccessException e) {
			e.printStackTrace();}		
		return null;
	}


	public static String charConversion (String text, boolean conFlag, String encode, String decode)
	{
	    String reStr = null;
	    
	    if (encode == null || encode.length() < 1)
	    	encode = "8859_1";
	    if (decode == null || decode.length() < 1)
	    	decode = "KSC5601";
	    
	    if (text == null || text.length() < 1)
	    {
	    	reStr = "";  
	        return reStr;
	    }
	    
	    try
	    {
	    	// With conFlag true, the text is turned into bytes with encode and read back with
	    	// decode (by default 8859_1, then KSC5601); with false the two charsets swap roles.
	    	if (conFlag == true)  // encode -> decode 
	    		reStr = new String(text.getBytes(encode), decode);
	    	else                  // decode -> encode
	    		reStr = new String(text.getBytes(decode), encode);
	    }
	    catch (UnsupportedEncodingException e) {reStr = new String(text);}
	 
	    return reStr;
	}
	
}
