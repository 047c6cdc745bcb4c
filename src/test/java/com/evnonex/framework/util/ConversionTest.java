/*
 * Exercises the framework's value-conversion helpers by asserting their outputs for chosen inputs,
 * with no real server. Request parameters come from a dynamic proxy backed by a map, and a servlet
 * context proxy supplies a real path, so each helper sees only the values a test feeds it. A
 * temporary folder, recreated for each test, gives the site tests real directories to create and
 * check.
 */
package com.evnonex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.servlet.Cookie;
import com.evnonex.framework.servlet.Site;
import com.evnonex.framework.servlet.XHttpServletRequest;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.service.WidgetServletRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Conversions of request values, exceptions, file types, bytes, cookies and site values.
 */
public class ConversionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every interface method except getParameter returns null, so the converters see only
	 * parameters put in the map and null for any other name.
	 */
	private static HttpServletRequest http(final Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(ConversionTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? params.get(args[0]) : null);
	}

	@Test
	public void requestValuesConvertWithDefaults() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("n", " 42 ");
		params.put("d", "2.5");
		params.put("bad", "x1");
		// The UTF-8 bytes are decoded as ISO8859_1 to copy how a container mis-reads form data,
		// and toHangul is expected to restore the original text.
		params.put("name", new String("홍길동".getBytes("UTF-8"), "ISO8859_1"));
		XHttpServletRequest x = new XHttpServletRequest(http(params));
		// Surrounding spaces are tolerated, while "x1" falls back to 0 rather than throwing.
		assertEquals(42, x.i("n"));
		assertEquals(0, x.i("bad"));
		assertEquals(2.5, x.d("d"), 0);
		assertEquals("", x.s("missing"));
		assertEquals("홍길동", Conv.toHangul(x.request, "name"));

		REQ_MIME msg = new REQ_MIME();
		// Parameters are read from the query part of the message URL; "d=x" cannot be parsed, so
		// getDouble gives 0.0.
		msg.message = "file://host/a.txt?n=7&d=x";
		WidgetServletRequest req = new WidgetServletRequest(null, msg);
		assertEquals(7, Conv.getInt(req, "n"));
		assertEquals(0.0, Conv.getDouble(req, "d"), 0);
		assertEquals("", Conv.toHangul(req, "none"));

		// Reads three characters from offset 2: "ab123cd" gives "123", hence 123; a non-digit in
		// that span or a string too short for it gives 0.
		assertEquals(123, Conv.toInt("ab123cd", 2, 3));
		assertEquals(0, Conv.toInt("ab1x3cd", 2, 3));
		assertEquals(0, Conv.toInt("ab", 2, 3));
		assertEquals(5, Conv.toInt("null", 5));
		assertEquals(1.5, Conv.toDouble(" ", 1.5), 0);
		// Surrounding spaces are dropped before keeping the first two characters.
		assertEquals("홍길", Conv.reviseValue(" 홍길동 ", 2));
		// Keeps the first and last characters around "*...*", so "1234" becomes "1*...*4"; null
		// keeps only the marker.
		assertEquals("1*...*4", Conv.toHint("1234"));
		assertEquals("*...*", Conv.toHint(null));
		assertEquals("", Conv.NiltoEmpty(null));
	}

	@Test
	public void exceptionTextNamesTheMethodAndLimitsFrames() {
		Exception e = new FileNotFoundException();
		String text = ExceptionUtil.getExceptionMsg(e, "while reading", 1);
		// Expected text: "[Class.method]", the message, " >>", then at most the given number of
		// stack frames, one per line, so a limit of 1 yields two lines.
		assertTrue(text, text.startsWith("[ConversionTest.exceptionTextNamesTheMethodAndLimitsFrames]while reading >>\n"));
		assertEquals(2, text.split("\n").length);
		// Without a limit every frame is listed below the header line.
		assertEquals(e.getStackTrace().length + 1, ExceptionUtil.getExceptionMsg(e).split("\n").length);
	}

	@Test
	public void fileTypesBytesAndTokens() {
		// The extension is matched regardless of case; a name with no extension maps to an empty
		// content type.
		assertEquals("image/jpeg", FileType.toContentsType(FileType.getFileType("a/b.JPEG")));
		assertEquals("text/jsp", FileType.toContentsType(FileType.getFileType("/p/x.jsp")));
		assertEquals("", FileType.toContentsType(FileType.getFileType("noext")));
		assertEquals("mpg", FileType.toExt(FileType.MPEG_TYPE));
		assertEquals("c.txt", FileType.getFileName("a\\b\\c.txt"));
		assertTrue(FileType.isImage(FileType.PNG_TYPE));

		assertEquals(2, ByteUtil.indexOf("abcd".getBytes(), "cd".getBytes()));
		assertEquals(-1, ByteUtil.indexOf("abcd".getBytes(), "ce".getBytes()));
		assertEquals(255, ByteUtil.unsingedByte((byte) -1));
		assertEquals(0, ByteUtil.compareTo(ByteUtil.addByte("ab".getBytes(), (byte) 'c'), "abc".getBytes()));

		// Repeated and trailing delimiters yield no empty tokens; with the third argument true,
		// each delimiter comes back as a token of its own.
		assertEquals(list("a", "bc"), tokens(new BytesTokenizer("a  bc ".getBytes(), " ".getBytes())));
		assertEquals(list("a", " ", " ", "bc"), tokens(new BytesTokenizer("a  bc".getBytes(), " ".getBytes(), true)));
		assertEquals(0, new BytesTokenizer("   ".getBytes(), " ".getBytes()).countTokens());
		// The default delimiters do not include a space, so "a b" stays one token.
		assertEquals(list("a b"), tokens(new BytesTokenizer("a b".getBytes())));
	}

	private static List<String> list(String... s) {
		return java.util.Arrays.asList(s);
	}

	private static List<String> tokens(BytesTokenizer t) {
		List<String> out = new ArrayList<String>();
		while (t.hasMoreTokens())
			out.add(new String(t.nextToken()));
		return out;
	}

	@Test
	public void cookiesAndSiteValues() {
		// Entries split on "&"; "k" has no "=" and reads as null, and "x=1=2" keeps only "1".
		Cookie cookie = new Cookie("auth=ROLE&k&x=1=2");
		assertEquals("ROLE", cookie.get("auth"));
		assertNull(cookie.get("k"));
		assertEquals("1", cookie.get("x"));
		assertEquals("", new Cookie(null).toString());
		Cookie one = new Cookie("a=b");
		one.set("c", "d");
		String text = one.toString();
		// Either order is accepted, since the order of the pairs is not fixed.
		assertTrue(text, text.equals("a=b&c=d") || text.equals("c=d&a=b"));

		// append creates the named directory under the root; the global address uses
		// "localhost:8080", and an unregistered index gives "".
		Site site = new Site(tmp.getRoot().getPath());
		site.append(1, "images");
		assertEquals(tmp.getRoot().getPath() + "/images", site.getLocal(1));
		assertTrue(new File(site.getLocal(1)).isDirectory());
		assertEquals("localhost:8080/images", site.getGlobal(1));
		assertEquals("images", site.getName(1));
		assertEquals("", site.getGlobal(2));
		site.setValue("widget-root", "/w");
		assertEquals("/w", site.getValue("widget-root"));
		assertEquals("", site.getValue("none"));
		assertTrue(site.getBoolean("none", true));

		final String web = tmp.getRoot().getPath() + "/web";
		ServletContext context = (ServletContext) Proxy.newProxyInstance(ConversionTest.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> method.getName().equals("getRealPath") ? web : null);
		// getRealPath always answers the "web" folder, so a name starting with "shop/" maps under
		// it with that prefix dropped, while "shopping" lands in the folder above it.
		Site project = new Site(context, "localhost", "shop") { };
		project.append(1, "shop/img");
		assertEquals(web + "/img", project.getLocal(1));
		project.append(2, "shopping");
		assertEquals(tmp.getRoot().getPath() + "/shopping", project.getLocal(2));
	}
}
