/*
 * Singleton that keeps one compiled JSPPage per source path and runs it for each request. A page
 * is rebuilt when its class file is missing, when it is not cached, or when the source's
 * modification time differs from the cached one. A rebuild reads the page, turns it into Java
 * source, compiles it with the classes directory and the listed jars on the classpath, then caches
 * it. The request's output text is returned, or null when the source is missing or lies outside
 * srcPath.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.util.FileBuffer;
import com.evnonex.framework.util.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class JSPContainer extends Container {
	
	private static JSPContainer	containerInstance = new JSPContainer();
	
	public Map<String, JSPPage> mapPages = new HashMap<String, JSPPage>();
	
	public String execute( Widget widget, ServletRequest request, String srcPath, String localPath, String targetPath ) {
		File	f = new File( srcPath + localPath );
		String	ext = PathUtil.onlyExtention(localPath);
		if( f.exists() && isInside( srcPath, srcPath + localPath ) ) {
			long	lastModified = f.lastModified();
			// For localPath "/a/b.jsp" the source is targetPath+"/a/b_jsp.java" and the class is
			// targetPath+"/a/b_jsp.class"; every ".jsp" in the path is replaced.
			String	classPath = targetPath + localPath.replace("."+ext, "_"+ext+".class");
			String	javaPath = targetPath + localPath.replace("."+ext, "_"+ext+".java");
			
			f = new File(classPath);
			JSPPage page = mapPages.get(localPath);
			if( !f.exists() || page == null || page.getLastModified() != lastModified ) {
				if( page != null ) {
					// The stale page drops its loaded instance before a new page takes its place.
					page = mapPages.remove(localPath);
					page.release();
				}
				page = new JSPPage(widget,localPath,lastModified);
					
				String	importClasses = targetPath;
				// imports.txt lists jar names split by ";"; each is added to the classpath under
				// targetPath, after targetPath itself, joined with the platform's path separator.
				byte[]	imports = FileBuffer.read(targetPath+"/imports.txt");
				if( imports != null ) {
					String str = new String(imports);
					String[] importJar = str.split(";");
					StringBuffer	sb = new StringBuffer();
					// With targetPath "/c" and "a.jar;b.jar" on a Unix system, the classpath
					// becomes "/c:/c/a.jar:/c/b.jar:".
					sb.append( targetPath ).append(File.pathSeparator);
					for (String m : importJar) {
						sb.append( targetPath ).append("/").append(m).append(File.pathSeparator);
					}
					importClasses = sb.toString();
				}
				
				try {
					if( page.read( srcPath ) ) {
						page.make( javaPath );
						page.compile( javaPath, targetPath, importClasses );
						mapPages.put(localPath,page);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// A freshly built page runs even when it was not cached; because it is not cached, the
			// next request rebuilds it.
			if( page != null ) {
				System.out.println( "find page : "+localPath );
				String out = page.execute(request);
				if( out == null ) {
					// A null result zeroes the page's time, so the next request recompiles it.
					page.refresh();
				}
				debugPrint( srcPath, localPath, out );
				return out;
			}
		}
		return null;
	}
	
	private static boolean isInside( String basePath, String path ) {
		try {
			Path base = new File( basePath ).getAbsoluteFile().toPath().normalize();
			Path target = new File( path ).getAbsoluteFile().toPath().normalize();
			return target.startsWith( base );
		} catch( InvalidPathException e ) {
			return false;
		}
	}
	
	private void debugPrint( String rootPath, String localPath, String out ) {
		if( !Widget.debug || out == null ) return;
		String	htmlPath = "/"+Environment.tempPath+"/out/"+PathUtil.toClassName(localPath)+".xml";
		String	dir = PathUtil.onlyPath(rootPath+htmlPath);
		File	f = new File( dir );
		if( !f.exists() ) {
			f.mkdirs();
		}
		try {
			FileOutputStream s = new FileOutputStream(rootPath+htmlPath);
			try {
				s.write(out.getBytes());
			} finally {
				s.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static JSPContainer getInstance() {
		return containerInstance;
	}
}
