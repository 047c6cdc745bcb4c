/*
 * Declares a parse step, a callback for each row and an end-of-input callback.
 */
package com.evnonex.framework.util.file;

import java.util.ArrayList;

public interface ICSV {
	public void parse(String fileName) throws Exception;
	public boolean readLine(ArrayList<String> values);
	public void readEnd();
}
