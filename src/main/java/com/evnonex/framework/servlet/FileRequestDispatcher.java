/*
 * Serves a static file under rootPath: text types become the response content, and any other type
 * is added as an attachment named after the request's local name. When the file is outside the
 * root, missing or a directory, there are no bytes, so text answers with the "<e>" marker and
 * other types with an empty attachment. In debug mode the text output is also saved to a file.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.admin.Environment;
import com.evnonex.framework.util.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class FileRequestDispatcher implements RequestDispatcher {
	
	private String	rootPath;
	
	public FileRequestDispatcher( String path ) {
		this.rootPath = path;
	}
	
	@Override
	public void forward(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		String	localPath = request.getRealPath( rootPath );
		String	ftype = request.getContentType();
		// Matches only content types that start with "text/"; a null type throws here.
		if( ftype.indexOf("text/") == 0 ) {
			byte[]	content = isInside( rootPath, localPath ) ? Container.readFile( localPath ) : null;
			if( content != null ) {
				response.setContent(content);	
			} else {
				response.setContent("<e>".getBytes());
			}
			debugPrint( rootPath, request.getRealPath(null), response.getContent() );
		} else {
			byte[]	content = isInside( rootPath, localPath ) ? Container.readFile( localPath ) : null;
			if( content != null ) {
				response.appendAttachment( ftype, request.getLocalName(), "", content, content.length );
			} else {
				response.appendAttachment( ftype, request.getLocalName(), "", null, 0 );
			}
		}
	}
	
	@Override
	public void include(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		// do not support
	}
	
	/**
	 * Both paths are made absolute and normalized, then compared by whole name elements: with base
	 * "/srv/www", "/srv/www/../etc/x" becomes "/srv/etc/x" and fails, and "/srv/wwwx" fails too.
	 */
	static boolean isInside( String basePath, String path ) {
		try {
			Path base = new File( basePath ).getAbsoluteFile().toPath().normalize();
			Path target = new File( path ).getAbsoluteFile().toPath().normalize();
			return target.startsWith( base );
		} catch( InvalidPathException e ) {
			return false;
		}
	}
	
	private void debugPrint( String rootPath, String localPath, String out ) {
		if( !Widget.debug ) return;
		// Output goes to rootPath/<tempPath>/out/<class name of the path>.xml.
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
	
}
