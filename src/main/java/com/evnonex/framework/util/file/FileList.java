package com.evnonex.framework.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * <b>FileList</b>은 디렉토리 경로에 대한 파일 리스트를 확장자별 찾는다.
 */
public class FileList {
	private String format;
	private String keyword;
	private boolean start = false;
	private boolean end = false;
	private Stack<String> stack = new Stack<String>();
	
	/**
	 * path 에서 format 확장자에 해당하는 파일을 목록한다.
	 * 
	 * @param path The path to find the fileList
	 * @param format The format is *.ext. *ext, ext* 나 *ext* 와 같이 기록할수 있다. 
	 * @return ArrayList 
	 */
	public ArrayList<String> findFileList(String path, String format) {	
		path = path.replace("\\", "/");
		path = path.trim();
		// The stack holds the directory names below the root, so reset it for each search.
		stack.clear();
		start = false;
		end = false;
		this.format = format;
		// A leading "*" sets start and a trailing "*" sets end; keyword is the format with every
		// "*" removed, e.g. "*.htm" gives start, keyword ".htm".
		int index = this.format.indexOf("*");
		if ( index == 0 ) {
			start = true;
		}
		index = this.format.lastIndexOf("*");
		if ( index == this.format.length() - 1 ) {
			end = true;
		}
		keyword = this.format.replaceAll("\\*", "");
		return _findFileList(path, format);
	}
	/**
	 * Builds "/a/b" from the stacked directory names; empty at the root.
	 */
	private String getStackedPath() {
	    String path = ""; 
	    for ( int i = 0; i < stack.size(); i++ ) {
			path += '/';
	    	path += stack.get(i); 
	    }
	    return path;
	}
	/**
	 * Returns paths relative to the root path, such as "/sub/file.htm". A path that is not a
	 * readable directory adds nothing.
	 */
	private ArrayList<String> _findFileList(String path, String format) {
		ArrayList<String> listfiles = new ArrayList<String>();
	    File findfile = new File(path);
		File[] files = findfile.listFiles();
		if ( files == null )
			return listfiles;
		for ( File f : files ) {
			String name = f.getName();
			if ( f.isDirectory() ) {
				// Push before recursing and pop after, so the stack always matches the current
				// depth.
				stack.push(name);
				ArrayList<String> list = _findFileList(f.getAbsolutePath(), format);
				stack.pop();
				listfiles.addAll(list);
			}
			else {
				if ( accept(name) == false ) 
					continue;
				String subName = getStackedPath();
				listfiles.add(subName + '/' + name); 
			}		
		}
		return listfiles;
	}	
	private boolean accept(String name) {
		if ( name == null ) {
			return false;
		}
		// A format made only of "*" matches every file.
		if ( keyword.length() == 0 ) {
			return true;
		}
		if ( start && end ) {
			if ( name.indexOf(keyword) >= 0 ) {
				return true;
			}
		}
		else if ( start && !end ) {
			if ( name.endsWith(keyword) ) {
				return true;
			}
		}
		else if ( !start && end ) {
			if ( name.startsWith(keyword) ) {
				return true;
			}				
		}
		else if ( !start && !end ) {
			if ( name.endsWith(keyword) ) {
				return true;
			}								
		}			
		return false;
	}
	
	public static void main(String[] args) {
		FileList list = new FileList();
		ArrayList<String> listfiles = list.findFileList("C:/Users/user/AppData/Local/kplot", "*.htm");
		for (int i = 0; i < listfiles.size(); i++) {
			System.out.println(listfiles.get(i));
		}
		System.out.print("---------------");
	}

}
