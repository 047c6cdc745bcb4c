/*
 * Forwards a request under rootPath. The JSP content type is compiled and run through
 * JSPContainer, with classes kept under the widget's context path. Any other type is read from
 * disk and attached, or attached empty when the file is missing or outside the root.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.util.FileType;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class JSPRequestDispatcher implements RequestDispatcher {
	
	private String	rootPath;
	
	public JSPRequestDispatcher( String path ) {
		this.rootPath = path;
	}
	
	@Override
	public void forward(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		Widget	widget = (Widget)request.getAttribute("widget");
		JSPContainer container = JSPContainer.getInstance();
		
		String	localPath = request.getRealPath( rootPath );
		String	ftype = request.getContentType();
		// Needs an exact type match; getRealPath("") supplies the path appended to rootPath, and
		// the container's result, possibly null, becomes the content.
		if( ftype.compareTo(FileType.CONTENT_TYPE_JSP) == 0 ) {
			response.setContent( container.execute( widget, request, rootPath, request.getRealPath(""), widget.getContextPath()+"/classes" ) );
		} else {
			byte[]	buffer = isInside( rootPath, localPath ) ? Container.readFile(localPath) : null;
			if( buffer != null ) {
				response.appendAttachment( ftype, request.getLocalName(), "", buffer, buffer.length);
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
	 * Same normalized, element-by-element containment test as the file dispatcher uses.
	 */
	private static boolean isInside( String basePath, String path ) {
		try {
			Path base = new File( basePath ).getAbsoluteFile().toPath().normalize();
			Path target = new File( path ).getAbsoluteFile().toPath().normalize();
			return target.startsWith( base );
		} catch( InvalidPathException e ) {
			return false;
		}
	}
	
}
