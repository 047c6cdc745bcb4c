/*
 * Splits a byte array into tokens at any of a set of single delimiter bytes, and can also return
 * each delimiter byte as its own one-byte token. When given a delimiter set, the constructor runs
 * the scanning nextToken until it is exhausted and keeps the results in a list, which
 * hasMoreTokens and nextToken then serve by index. Without a delimiter set, tokens are scanned
 * from strBytes on demand. Passing a different delimiter array to nextToken drops the list and
 * restarts scanning from byte zero. main times this class against StringTokenizer on the same
 * input.
 */
package com.evnonex.framework.util;

import com.evnonex.framework.util.time.TimeWatch;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BytesTokenizer {

	public static void main(String[] args)
{
TimeWatch tw=new TimeWatch();
	
	System.out.println("BytesTokenizer");
	byte[] a = "   select * from \r\t\n fff wherer name = 'rrr' and bbb='mims \ufffd\u0534\u03f4\ufffd.'   ".getBytes();
	byte[] d = " \r\n\t ".getBytes();
	byte[] p = "e".getBytes();
	
	tw.start();
	for(int i=0;i<100000;i++){ 
		BytesTokenizer b = new BytesTokenizer(a,d,true);
		
		int ret = b.countTokens();
		while( b.hasMoreTokens() ){
			byte[] v = b.nextToken();
		}
	}
	tw.stop();
	System.out.println(" time : "+tw.getMilliSeconds()+" milliseconds");
	
	tw=new TimeWatch();
	System.out.println("StringTokenizer");
	tw.start();
	for(int i=0;i<100000;i++){ 
		StringTokenizer s = new StringTokenizer("   select * from \r\t\n fff wherer name = 'rrr' and bbb='mims \ufffd\u0534\u03f4\ufffd.'   "," \r\n\t ",true);
		
		int ret = s.countTokens();
		while( s.hasMoreTokens() ){
			String v = s.nextToken();
		}
	}
	
	tw.stop();
	System.out.println(" time : "+tw.getMilliSeconds()+" milliseconds");
}

	byte[] strBytes;
	byte[] delimeter;
	boolean returnDelimeters;
	/**
	 * Read index into arraylist once the tokens are pre-built.
	 */
	int cursorArrayList;
	/**
	 * Byte position of the on-demand scan; it is left at the end of strBytes after the constructor
	 * builds the list.
	 */
	int cursor=0;
	ArrayList <byte[]> arraylist;
																									 
	/**
	 * return delimeter[] doesn't return delimeter itself
	 */
	public BytesTokenizer(byte[] str)	{
		this(str,null,false);
	}

	public BytesTokenizer(byte[] str,byte[] delim)	{
		this(str,delim,false);
	}

	public BytesTokenizer(byte[] str,byte[] delim,boolean returnDelims)
	{
		strBytes = str;
		returnDelimeters = returnDelims;
		cursorArrayList = 0;
		if( delim != null)	{
			delimeter = delim;
			ArrayList<byte[]> arl = new ArrayList<byte[]>();
			while( hasMoreTokens() ){
				byte[] retBytes = nextToken();
				// Needed because hasMoreTokens reports true for empty input, and for trailing
				// delimiters when they are not returned, while nextToken gives null in both cases.
				if( retBytes == null ) break;
				arl.add(retBytes);
			}
			arraylist = arl;
		}
	}

	/**
	 * With no delimiter set no list is built, so this gives 0 even for non-empty bytes.
	 */
	public int countTokens()	{
		if( arraylist != null) 
			return arraylist.size();
		return 0;
	}

	public boolean hasMoreElements()	{
		return hasMoreTokens();
	}

	public boolean hasMoreTokens()	{
		if( arraylist != null ){
				if (cursorArrayList >= arraylist.size()) 
					return false;
		}else{
			if( strBytes.length > 0 ){
				if( strBytes.length == cursor )
					return false;
			}
		}
		return true;
	}

	public Object nextElement() {
		return nextToken();
	}

	public byte[] nextToken(){
		return nextToken(delimeter);
	}

	// first bytes in Array are one of delimeters, return the delimeters
	public byte[] nextToken(byte[] delim)
	{
		// The comparison is by reference, so a distinct array with equal contents also resets the
		// state.
		if( delim != delimeter){
			delimeter = delim;
			cursorArrayList=0;
			arraylist=null;
			cursor=0;
		}
		
		if( arraylist != null ){
			if (cursorArrayList >= arraylist.size()) return null;
			return (arraylist.get(cursorArrayList++));
		}else{
			// Without delimiters the rest of the bytes is one token.
			int d_len = delim == null ? 0 : delim.length;
			int len = strBytes.length;
			if( len==cursor ) return null;
			
			int start_cursor = -1;
			boolean bfind = false;
			for( ; cursor < len ; ){
				bfind = false;
				for( int i=0 ; i<d_len ; i++ ){
					if( strBytes[cursor] == delim[i] ) {
						// A delimiter met before any token byte is returned alone, while one met
						// after token bytes stays at cursor for the next call; e.g. " ab c" split
						// on space yields " ", "ab", " ", "c".
						if( returnDelimeters ){
							if( start_cursor == -1 ) {
								byte[] b = new byte[1];
								b[0] = strBytes[cursor];
								cursor++;
								return b;
							}
						}
						bfind = true;
					}
				}
				if( bfind ) {
					if( start_cursor != -1 ) {
						int size = cursor-start_cursor;
						byte[] retBytes = new byte[size];
						System.arraycopy(strBytes, start_cursor, retBytes, 0, size);
						
						if( !returnDelimeters ){ //// pass through delimeters
							// Steps past the delimiter that ended the token; any further
							// delimiters are skipped by the scan loop of the next call.
							cursor++;
							while( !bfind ){
								if( cursor==len ) break;
								bfind = false;
								for( int i=0 ; i<d_len ; i++ ){
									if( strBytes[cursor] == delim[i]) {
										cursor++;
										bfind = true;
									}
								}
							}
						}
						return retBytes;
					}
				} else {
					if( start_cursor == -1 )
						start_cursor = cursor;
				}
				cursor++;
			}

			// the last token runs up to the end of the bytes
			if( start_cursor != -1 ){
				int size = cursor-start_cursor;
				byte[] retBytes = new byte[size];
				System.arraycopy(strBytes, start_cursor, retBytes, 0, size);
				return retBytes;
			}
		}
		return null;
	}
}
