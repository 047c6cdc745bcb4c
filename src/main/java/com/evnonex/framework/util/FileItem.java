/*
 * Holds a file type code with its extension and content type; the constructor sets all three, and
 * the public fields can also be written directly.
 */
package com.evnonex.framework.util;

public class FileItem {

	public int iFileType;
	
	public String ext;
	
	public String contentType;

	public FileItem(int fileType, String fileExt, String fileContentType) {
		super();
		iFileType = fileType;
		ext = fileExt;
		contentType = fileContentType;
	}

	public int getiFileType() {
		return iFileType;
	}

	public String getExt() {
		return ext;
	}

	public String getContentType() {
		return contentType;
	}
	
}
