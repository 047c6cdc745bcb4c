/*
 * A FileFilter whose accept returns false for every file, so it selects nothing.
 */
package com.evnonex.framework.lic;

import java.io.File;
import java.io.FileFilter;

public class LicenseFileFilter implements FileFilter{
	
	public boolean accept(File f) {
		f.getName();
		return false;
	}
}
