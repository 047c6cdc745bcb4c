/*
 * Checks that an AuthKey keeps its id and password across encoding and decoding, that its validity
 * window is counted from its datetime, and that decoding returns null for malformed input.
 */
package com.evnonex.framework.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.util.Password;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Auth keys carry an id and password and are valid for a window of seconds.
 */
public class AuthKeyTest {

	@Test
	public void keyDecodesToItsIdAndPasswordWithinItsWindow() {
		AuthKey key = new AuthKey();
		key.setId("demo_user");
		key.setPassword("pass word");
		AuthKey back = AuthKey.decoding(key.encoding());
		assertEquals("demo_user", back.getId());
		assertEquals("pass word", back.getPassword());
		assertTrue(back.withinTheWarrantyPeriod(10));

		// Moving the datetime 11 s into the past puts the key outside a 10 s window.
		back.setDatetime(new Timestamp(System.currentTimeMillis() - 11000));
		assertFalse(back.withinTheWarrantyPeriod(10));
	}

	@Test
	public void tamperedKeysAreRefused() {
		assertNull(AuthKey.decoding("not a key!"));
		// Strings that are Base64-encoded twice but do not have the shape of a key must decode to
		// null, not to a key.
		assertNull(AuthKey.decoding(Password.encode(Password.encode("123456789xx-demo"))));
		assertNull(AuthKey.decoding(Password.encode(Password.encode("12345678909demo_user12345"))));
		assertEquals("admin", Password.decode(Password.encode("admin")));
		assertNull(Password.decode(null));
	}
}
