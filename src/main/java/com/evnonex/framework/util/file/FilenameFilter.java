/*
 * Finds file names that match a wildcard pattern and adds them to a list the caller supplies. It
 * rejects every name, so the caller's list holds the matches, not the result of File.list.
 */
package com.evnonex.framework.util.file;

import java.io.File;
import java.util.ArrayList;

/**
 * <b>FilenameFilter</b>
 * --------------------------------------------------------------------------
 * 	<pre>* 파일을 확장자별 찾는다.</pre>
 */
public class FilenameFilter implements java.io.FilenameFilter {
	private String format;
	private String keyword;
	private ArrayList listFiles;
	private boolean start = false;
	private boolean end = false;
	
	/**
	 * 생성자
	 * @param format (형식 : *.ext, *ext, ext*, *ext* )
	 */
	public FilenameFilter(ArrayList list, String format) {
		this.format = format;
		this.listFiles = list;
		// A leading star means a suffix match, a trailing star a prefix match, stars at both ends
		// a substring match, and no star a suffix match. For example, *.htm gives the keyword
		// .htm, which is matched as a suffix.
		int index = this.format.indexOf("*");
		if ( index == 0 ) {
			start = true;
		}
		index = this.format.lastIndexOf("*");
		if ( index == this.format.length() - 1 ) {
			end = true;
		}
		keyword = this.format.replaceAll("\\*", "");
	}
	
	public boolean accept(File dir, String name) {
		if ( name == null ) {
			return false;
		}
		// A pattern made only of stars collects every name.
		if ( keyword.length() == 0 ) {
			this.listFiles.add(name);
			return false;
		}
		if ( start && end ) {
			if ( name.indexOf(keyword) >= 0 ) {
				this.listFiles.add(name);
				return false;
			}
		}
		else if ( start && !end ) {
			if ( name.endsWith(keyword) ) {
				this.listFiles.add(name);
				return false;
			}
		}
		else if ( !start && end ) {
			if ( name.startsWith(keyword) ) {
				this.listFiles.add(name);
				return false;
			}				
		}
		else if ( !start && !end ) {
			if ( name.endsWith(keyword) ) {
				this.listFiles.add(name);
				return false;
			}								
		}			
		return false;
	}
}
