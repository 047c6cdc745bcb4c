/*
 * Parses a "key=value&key=value" string into a map and writes the map back in the same form.
 */
package com.evnonex.framework.servlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Cookie {

	private Map cookies = new HashMap();
	
	public Cookie( String str ) {
		if( str == null || str.isEmpty() ) return;
		
		// Empty tokens are skipped, a pair without a value is dropped, "a=b=c" keeps only b, and a
		// repeated key keeps its last value.
		StringTokenizer token = new StringTokenizer( str, "&" );
		while( token.hasMoreTokens() ) {
			String	kv = token.nextToken();
			if( !kv.isEmpty() ) {
				StringTokenizer kv_token = new StringTokenizer( kv, "=" );
				if( kv_token.hasMoreTokens() ) {
					String	key = kv_token.nextToken();
					if( kv_token.hasMoreTokens() ) {
						String value = kv_token.nextToken();
						cookies.put( key, value );
					}
				}
			}
		}

	}
	
	public Object get( String key ) {
		return cookies.get(key);
	}
	
	public void set( String key, Object val ) {
		cookies.put( key, val );
	}
	
	/**
	 * Pairs come out in HashMap order, not input order; every stored value must be a String or the
	 * cast throws.
	 */
	public String toString() {
		Set	set = cookies.keySet();
		Iterator iter = set.iterator();
		
		StringBuffer buf = new StringBuffer();
		while( iter.hasNext() ) {
			String str = (String)iter.next();
			String val = (String)get(str);
			if( str != null && val != null ) {
				if( buf.length() > 0 )
					buf.append("&");
				
				buf.append(str).append("=").append(val);
			}
		}

		return buf.toString();
	}
	
}
