package com.evnonex.framework.servlet;

import java.io.File;

public class ServletClassLoader extends ClassLoader {
	private String urls;	
	public ServletClassLoader(String urls) {
		this.urls = urls;
	}

	/**
	 * The name "a.b.C" must exist as urls/a/b/C.class, or ClassNotFoundException is thrown. The
	 * class itself is then loaded by this class's own loader, not from that file.
	 */
	public synchronized Class loadClass2(String name, boolean resolve) throws ClassNotFoundException { 
		
		byte byteClass[] = null; 
		int byteLen = 0;
		
		String className = name.replace(".", File.separator);
		String classPath = this.urls + File.separator + className + ".class";
		File f = new File(classPath);
		if(f.exists() == false){
			throw new ClassNotFoundException("classPath : " + classPath);
		}
		return ServletClassLoader.class.getClassLoader().loadClass(name);
	}
}
