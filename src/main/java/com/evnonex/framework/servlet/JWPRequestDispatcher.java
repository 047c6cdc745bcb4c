package com.evnonex.framework.servlet;

import java.io.File;
import java.io.IOException;

public class JWPRequestDispatcher implements RequestDispatcher {
	private String rootPath;
	public JWPRequestDispatcher(String path){
		rootPath = path;
	}

/**
 * Forwards the provided request to the callers request dispatcher
 * @param request ServletRequest
 * @param response ServletResponse
 * @exception ServletException
 * @exception IOException
 */
	public void forward(ServletRequest request, ServletResponse response)
		throws ServletException, IOException	{
		JWPContainer container = JWPContainer.getInstance();
			
		// Get the filename
		String localPath = request.getRealPath(rootPath);
		
		String ftype = request.getContentType();
		// A content type that starts with "/" is treated as a page path and run through the
		// container. Any other type is read from disk and attached.
		if (ftype.indexOf("/") == 0) {
			response.setContent(container.execute(request, response, rootPath, request.getRealPath(null)));
		} else {
			// After canonicalization the file must sit under rootPath, so ".." segments or links
			// that lead outside are rejected.
			if (localPath == null || !isInsideRoot(localPath)) {
				throw new IOException("Invalid path : " + request.getURL());
			}
			// Read the file
			byte[] buffer = Container.readFile(localPath);
			
			response.appendAttachment(ftype, request.getLocalName(), "", buffer, buffer.length);
		}

	}

/**
 * Includes the provided request to the callers request dispatcher
 * @param request ServletRequest
 * @param response ServletResponse
 * @exception ServletException
 * @exception IOException
 */
	public void include(ServletRequest request, ServletResponse response)
		throws ServletException, IOException
	{
		// Do nothing
	}

	/**
	 * Path.startsWith matches whole name elements, so "/a/bc" is not inside "/a/b". A null
	 * rootPath becomes "", which resolves to the working directory.
	 */
	private boolean isInsideRoot(String path) throws IOException {
		File base = new File(rootPath == null ? "" : rootPath).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}
}
