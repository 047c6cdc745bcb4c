package com.evnonex.framework.util;

public class Hex {

	/**
	 * Lowercase hex of the byte's unsigned value, zero-padded to width: (byte)-1 gives "ff".
	 */
	public static String toHexa(byte b, int width) {
		// Masking with 0xff keeps a negative byte from sign-extending; (byte)-1 with width 4 gives
		// "00ff".
		return String.format("%0" + width + "x", b & 0xff);
	}
}
