/*
 * Checked Throwable whose message names a class the thread pool rejects.
 */
package com.evnonex.framework.service;

public class UnSupportedClassException extends Throwable 
{
	private static final long serialVersionUID = 1L;

	public UnSupportedClassException(String classname)
	{
		super("unsupperted class "+classname);
	}
	
}
