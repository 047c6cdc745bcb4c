/*
 * Declares an encoder with a single put method that takes two strings and returns nothing.
 */
package com.evnonex.framework.json;

public class JSONEncoder {

	public void put(String string, String s) {
	}
}
