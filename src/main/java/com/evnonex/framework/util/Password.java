package com.evnonex.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of passwords kept in configuration files: Base64 of the UTF-8 bytes.
 */
public class Password {

	public static String encode(String text) {
		if (text == null) return null;
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * null gives null; text that is not Base64 decodes to "".
	 */
	public static String decode(String text) {
		if (text == null) return null;
		try {
			// The text is trimmed first because the Base64 decoder rejects surrounding spaces or a
			// trailing newline.
			return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
