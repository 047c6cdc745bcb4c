package com.evnonex.framework.servlet;

import com.evnonex.framework.util.FileBuffer;

import java.io.File;

public class ServletClassLoader extends ClassLoader {
	private String urls;	
	public ServletClassLoader(String urls) {
		super(ServletClassLoader.class.getClassLoader());
		this.urls = urls;
	}

	/**
	 * The name "a.b.C" must exist as urls/a/b/C.class, or ClassNotFoundException is thrown. The
	 * class is defined from that file in this loader; the classes it uses come from the parent.
	 */
	public synchronized Class loadClassFile(String name, boolean resolve) throws ClassNotFoundException { 
		
		String className = name.replace(".", File.separator);
		String classPath = this.urls + File.separator + className + ".class";
		File f = new File(classPath);
		if(f.exists() == false){
			throw new ClassNotFoundException("classPath : " + classPath);
		}
		byte byteClass[] = FileBuffer.read(classPath);
		Class c = defineClass(name, byteClass, 0, byteClass.length);
		if(resolve) resolveClass(c);
		return c;
	}
}
