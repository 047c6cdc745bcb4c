/*
 * Checks the refusing paths of the licence code. License.RegistryLicense reads a licence file or
 * key bytes, getLicenseData parses a key, and isValid judges a description by its key and its
 * service and limit times. LicensePool is built from a root folder and its lic subfolder, and it
 * grants nothing when no licence file matches the key that is asked for. Each key here is made of
 * one repeated letter, with some ending in zz, so only the rejection cases are reached.
 */
package com.evnonex.framework.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evnonex.framework.TestServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Licence files are read and refused when they do not hold a valid key. No key is made.
 */
public class LicenseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a string of n copies of c. A new char array starts filled with '\0', and every slot
	 * is then replaced, so n of 0 gives an empty string.
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void keysThatAreNotValidAreRefused() throws Exception {
		License license = new License();
		// A file with no Key line gives no description at all. A file whose key is only four
		// characters still gives one, and isValid refuses that description with the
		// time-information message.
		assertNull(license.RegistryLicense(TestServer.write(tmp.newFile("none.lic"), "Product : x\r\n").getPath()));

		LicenseDescription tooShort = license.RegistryLicense(TestServer.write(tmp.newFile("short.lic"), "Key : Iabc\r\n").getPath());
		assertNotNull(tooShort);
		assertFalse(license.isValid(tooShort));
		assertEquals("라이센스 시간 정보 오류", tooShort.invalidMessage);

		assertEquals(-1, license.getLicenseData("Iabc", new LicenseDescription()));
		assertEquals(-1, license.getLicenseData("X" + repeat('a', 127), new LicenseDescription()));
		LicenseDescription badSum = new LicenseDescription();
		assertEquals(-1, license.getLicenseData("I" + repeat('a', 125) + "zz", badSum));
		assertNull(badSum.limitTime);
		// The byte-array overload of RegistryLicense leads to the same refusal, and isValid also
		// answers false for null.
		assertFalse(license.isValid(license.RegistryLicense(("I" + repeat('a', 125) + "zz").getBytes())));
		assertFalse(license.isValid(null));
	}

	@Test
	public void datesOutsideTheServiceAndLimitTimesAreRefused() {
		// The period check and the service check each leave their own invalidMessage. A limit time
		// already past gives the period message. A service time still ahead gives the service
		// message.
		License license = new License();
		LicenseDescription expired = new LicenseDescription();
		expired.serviceTime = "2000-01-01";
		expired.limitTime = "2001-01-01";
		assertFalse(license.isValid(expired));
		assertEquals("라이센스 기간 오류", expired.invalidMessage);

		LicenseDescription early = new LicenseDescription();
		early.serviceTime = "2999-01-01";
		early.limitTime = "2999-12-31";
		assertFalse(license.isValid(early));
		assertEquals("서비스 기간 오류", early.invalidMessage);
	}

	@Test
	public void poolWithoutAMatchingLicenceAllowsNothing() throws Exception {
		tmp.newFolder("lic");
		// An empty lic folder gives no server licence, and isValidLicense answers false for null.
		LicensePool empty = new LicensePool(tmp.getRoot().getPath(), false);
		assertNull(empty.getServerLic());
		assertFalse(empty.isValidLicense(null));

		TestServer.write(new File(tmp.getRoot(), "lic/other.lic"), "Key : I" + repeat('b', 125) + "zz\r\n");
		LicensePool pool = new LicensePool(tmp.getRoot().getPath(), false);
		LicenseDescription asked = new LicenseDescription();
		asked.serviceTime = "2000-01-01";
		asked.limitTime = "2999-12-31";
		asked.key = ("I" + repeat('c', 127)).getBytes();
		// The pool holds only the b key, so a request for the c key is not allowed, even though
		// its dates span the present. isValidLicense then sets the general licence message, and no
		// server licence is chosen.
		assertFalse(pool.allowLicense(asked, "127.0.0.1"));
		assertFalse(pool.isValidLicense(asked));
		assertEquals("라이센스 오류", asked.invalidMessage);
		assertNull(pool.getServerLic());
	}
}
