/*
 * Derives parts of a file path as strings, and wraps java.io.File for the existence check and for
 * folder creation.
 */
package com.evnonex.framework.util;

import java.io.File;

/**
 * Path helpers: "/a/c/b.jsp" has path "/a/c", extension "jsp", class name "b" and package "a.c".
 */
public class PathUtil {

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Creates the folder with its parents.
	 */
	public static boolean mkdir(String path) {
		return new File(path).mkdirs();
	}

	public static String onlyExtention(String path) {
		String name = FileType.getFileName(path);
		int index = name.lastIndexOf('.');
		// Only the text after the last dot of the file name is kept; with no dot the result is "".
		return index < 0 ? "" : name.substring(index + 1);
	}

	public static String onlyPath(String path) {
		// Backslashes count as separators, so "a\b\c.txt" gives "a/b"; a path with no separator
		// gives "".
		String p = path.replace('\\', '/');
		int index = p.lastIndexOf('/');
		return index < 0 ? "" : p.substring(0, index);
	}

	public static String toClassName(String path) {
		String name = FileType.getFileName(path);
		int index = name.lastIndexOf('.');
		return index < 0 ? name : name.substring(0, index);
	}

	public static String toPackage(String path) {
		String p = onlyPath(path);
		while (p.startsWith("/")) p = p.substring(1);
		// Leading slashes were already dropped, so "/a/c/b.jsp" gives "a.c" and not ".a.c".
		return p.replace('/', '.');
	}
}
