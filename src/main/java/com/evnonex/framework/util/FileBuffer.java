package com.evnonex.framework.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileBuffer {

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	public static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			// A missing or unreadable file gives null rather than an exception.
			return null;
		}
	}
}
