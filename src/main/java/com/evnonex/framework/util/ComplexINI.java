/*
 * Loads an INI-like text file into named sections, each a Properties map, and answers lookups with
 * fallback defaults. flesh splits each line on '=': a line with one token opens a section named by
 * that whole token, a two-token line adds a name and value to the latest section, and all other
 * lines are ignored. load must run before getProperty can return anything but the default.
 */
package com.evnonex.framework.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class ComplexINI{
	protected String fileStr;
	protected HashMap propSection = new HashMap();

	public ComplexINI(String file_str){
		fileStr = file_str;
	}

	protected boolean flesh(){
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(fileStr));
			String lineStr = reader.readLine();
			Properties proPs = null;
			String key = null;
			while (lineStr != null) {
				StringTokenizer tok = new StringTokenizer(lineStr,"=");
				int countTok = tok.countTokens();
				// a line without '=' starts a new section
				if( countTok == 1 ){
					key = tok.nextToken();
					proPs = new Properties();
					// A repeated section name replaces the earlier section's map.
					propSection.put(key,proPs);
				}else if( countTok == 2 ){
					String name = tok.nextToken();
					String value = tok.nextToken();
					if( proPs != null 
							&& name != null
							&& value != null
							&& name.length() > 0 )
						proPs.put(name,value);
				}
				lineStr = reader.readLine();
			}
			return true;

		} catch (FileNotFoundException e) {
			System.out.println(e);
			return false;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (reader != null)
				try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	/**
	 * flesh catches I/O failures itself and reports them as false.
	 */
	public boolean load()throws FileNotFoundException, IOException {
		return flesh();
	}

	public String getProperty(String sec, String n, String defaultValue){
		Properties proPs = (Properties)propSection.get(sec);
		if( proPs != null ){
			return proPs.getProperty(n,defaultValue);
		}
		return defaultValue;
	}

	public int getProperty(String sec, String n, int defaultValue){
		String v = getProperty(sec, n , ""+defaultValue);
		int intv = defaultValue;
		try {
			// decode also reads hex and octal forms, so "0x10" gives 16; an unparsable value gives
			// 0 rather than defaultValue.
			intv = Integer.decode(v).intValue();
		} catch(NumberFormatException nfe){
			intv = 0;
		}
		return intv;
	}

}
