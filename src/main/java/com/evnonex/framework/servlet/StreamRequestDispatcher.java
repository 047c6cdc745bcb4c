package com.evnonex.framework.servlet;

import java.io.IOException;

/**
 * Serves a "strm" URL: the file under rootPath named by the request is sent as an attachment with
 * the request's content type.
 */
public class StreamRequestDispatcher implements RequestDispatcher {

	/**
	 * Folder that every served file must lie under.
	 */
	private String	rootPath;

	public StreamRequestDispatcher( String path ) {
		this.rootPath = path;
	}

	@Override
	public void forward(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		String	localPath = request.getRealPath( rootPath );
		// Files outside rootPath are never read, and no attachment is added then.
		byte[]	content = FileRequestDispatcher.isInside( rootPath, localPath ) ? Container.readFile( localPath ) : null;
		// The URL is empty and the local name names the attachment. When content is null the size
		// sent is 0.
		response.appendAttachment( request.getContentType(), request.getLocalName(), "", content, content == null ? 0 : content.length );
	}

	@Override
	public void include(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		// do not support
	}
}
