/*
 * Static helpers that read a whole file into a byte array and write a string to a file, creating
 * missing parent directories first.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class Container {
	
	public static byte[] readFile( String path ) throws IOException {
		String	roots[] = path.split("/");
		// Only the first "/" segment is checked, so "root/a.txt" yields null, while "/root/a.txt",
		// whose first segment is empty, is read.
		if( roots[0].equals("root") ) return null;
		
		try {
			File	f = new File(path);
			if( !f.exists() ) {
				System.out.println(  "failed to read file ( " + path + " )" );
				return null;
			}
			
			if( f.isDirectory() ) {
				return null;
			}
			System.out.println( "reading file ( " + path + " )" );
			long	l = f.length();
			byte[] buffer = new byte[(int)l];
			FileInputStream	in = new FileInputStream(f);
			try {
				in.read(buffer);
			} finally {
				in.close();
			}
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static boolean writeFile( String path, String data ) throws IOException {
		try {
			File	f = new File( PathUtil.onlyPath(path) );
			if( !f.exists() )
				f.mkdirs();
			
			FileOutputStream out = new FileOutputStream( path );
			try {
				// The string is encoded with the platform default charset; a FileNotFoundException
				// yields false, and other I/O errors propagate.
				out.write(data.getBytes());
			} finally {
				out.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
