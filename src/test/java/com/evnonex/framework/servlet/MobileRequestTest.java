/*
 * Starts the example application from app/widget.xml once and sends it MWIDGET requests, made by
 * TestServer, on port 8930. The tests cover text and attached files, paths that climb out of the
 * root, a charset set in the head, JSP pages compiled into app/classes and rebuilt on change,
 * chunked downloads with resume, chunked uploads that end by running a message, and stream URLs.
 * Files the tests create under app are deleted in finally blocks, so the example is unchanged for
 * the next run.
 */
package com.evnonex.framework.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnonex.framework.TestServer;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The README's example application (app/widget.xml) answering MWIDGET requests.
 */
public class MobileRequestTest {
	static final int PORT = 8930;
	static final File ROOT = new File("app");

	@BeforeClass
	public static void startExample() {
		TestServer.start(new File(ROOT, "widget.xml"));
	}

	@Test
	public void filesComeBackAsTextOrAttachmentAndNeverFromOutsideTheRoot() throws Exception {
		REP_MIME text = TestServer.ask(PORT, "file://localhost/pages/hello.txt");
		assertEquals("Hello from the example application.\n", text.ml_doc);
		// A text file comes back inline as the document, together with the role cookie asserted
		// here.
		assertEquals("auth=ROLE_MANAGER", text.cookie);

		// A zip file comes back as an attachment with type application/zip and its bytes
		// unchanged.
		ATTACHMENT zip = TestServer.ask(PORT, "file://localhost/download/2026/01/data.zip").attachment.get(0);
		assertEquals("application/zip", zip.type);
		assertArrayEquals(Files.readAllBytes(new File(ROOT, "download/2026/01/data.zip").toPath()), zip.data);

		File outside = TestServer.write(new File("target/outside.txt"), "secret");
		// Paths that climb out of the root with .. get the error body <e> for a text file and no
		// attachment for another file.
		assertEquals("<e>", TestServer.ask(PORT, "file://localhost/../target/outside.txt").ml_doc);
		assertTrue(TestServer.ask(PORT, "file://localhost/../pom.xml").attachment.isEmpty());
		outside.delete();
		// A tcpd path with no file type still gets a reply.
		assertNotNull("a tcpd path without a type", TestServer.ask(PORT, "tcpd://localhost/pages/hello"));

		File latin = new File(ROOT, "pages/latin.txt");
		Files.write(latin.toPath(), "café".getBytes("ISO-8859-1"));
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			s.setSoTimeout(5000);
			byte[] req = TestServer.request("file://localhost/pages/latin.txt").getBytes();
			// The head's charset field covers bytes 32 to 51. It is zeroed and ISO-8859-1 is
			// written into it, so the reply must decode the file in that charset to give back
			// café.
			Arrays.fill(req, 32, 52, (byte) 0); // the head's charset field
			System.arraycopy("ISO-8859-1".getBytes(), 0, req, 32, 10);
			s.getOutputStream().write(req);
			assertEquals("the file is read in the message's charset", "café", TestServer.read(s).ml_doc);
		} finally {
			latin.delete();
		}
	}

	@Test
	public void jspPageIsCompiledRunWithParametersAndReused() throws Exception {
		File page = new File(ROOT, "pages/hi.jsp");
		File compiled = new File(ROOT, "classes/pages/hi_jsp.class");
		// The first request compiles hi.jsp into hi_jsp.class, and the second must reuse it, so
		// the class file's modification time stays the same.
		assertEquals("Hello Kim, the page runs.", TestServer.ask(PORT, "file://localhost/pages/hi.jsp?name=Kim").ml_doc.trim());
		long built = compiled.lastModified();
		assertEquals("Hello Lee, the page runs.", TestServer.ask(PORT, "file://localhost/pages/hi.jsp?name=Lee").ml_doc.trim());
		assertEquals(built, compiled.lastModified());

		byte[] text = Files.readAllBytes(page.toPath());
		long edited = page.lastModified();
		try {
			TestServer.write(page, "Bye <%= request.getParameter(\"name\") %>, edited.");
			// Moving the page's time two seconds ahead makes it newer than the compiled class, so
			// the next request recompiles it. The finally block restores both the page's text and
			// its time.
			page.setLastModified(edited + 2000);
			assertEquals("Bye Kim, edited.", TestServer.ask(PORT, "file://localhost/pages/hi.jsp?name=Kim").ml_doc.trim());
		} finally {
			Files.write(page.toPath(), text);
			page.setLastModified(edited);
		}
	}

	@Test(timeout = 30000)
	public void jspTextKeepsBackslashesOutWritesIntoThePageAndAnOpenMarkerEndsTheCode() throws Exception {
		// Three pages are tried. Backslashes in plain text must come out unchanged. An opening
		// marker that is never closed ends the code, so only "before" is printed. A call that does
		// not compile leaves no output.
		File escaped = TestServer.write(new File(ROOT, "pages/esc.jsp"), "C:\\dir <% out.print(\"x\"); %>");
		File open = TestServer.write(new File(ROOT, "pages/open.jsp"), "before <% never closed");
		File broken = TestServer.write(new File(ROOT, "pages/broken.jsp"), "<% nosuch(); %>");
		try {
			assertEquals("C:\\dir x", TestServer.ask(PORT, "file://localhost/pages/esc.jsp").ml_doc.trim());
			assertEquals("before", TestServer.ask(PORT, "file://localhost/pages/open.jsp").ml_doc.trim());
			// Widget.debug is static and shared, so it is set only around the broken page and
			// reset in finally.
			Widget.debug = true;
			assertNull("a page that does not compile has no output", TestServer.ask(PORT, "file://localhost/pages/broken.jsp").ml_doc);
		} finally {
			Widget.debug = false;
			for (File page : new File[] { escaped, open, broken }) {
				page.delete();
				// Deletes each page's generated source and class so that later runs compile them
				// afresh.
				String compiled = "classes/pages/" + page.getName().replace(".jsp", "_jsp");
				new File(ROOT, compiled + ".java").delete();
				new File(ROOT, compiled + ".class").delete();
			}
		}
	}

	@Test
	public void downloadComesInChunksAndResumesFromOffset() throws Exception {
		File data = new File(ROOT, "download/2099/12/data.zip");
		byte[] bytes = new byte[250 * 1024];
		Arrays.fill(bytes, (byte) 7);
		data.getParentFile().mkdirs();
		Files.write(data.toPath(), bytes);
		try {
			String url = "file://localhost/download.jwp?download=download&year=2099&month=12";
			// The 256000-byte file is sent in pages of 102400 bytes: #1/3 and #2/3 are full, and
			// #3/3 carries the remaining 51200. A last #3/3 with no attachment closes the
			// transfer. Offset 204800 resumes at the third page.
			assertEquals(Arrays.asList("#1/3 102400", "#2/3 102400", "#3/3 51200", "#3/3"), download(url));
			assertEquals(Arrays.asList("#3/3 51200", "#3/3"), download(url + "&offset=204800"));
			// A non-numeric offset makes the command fail, and the reply is the error body.
			assertEquals("a failing command answers with the error body", "<e>", TestServer.ask(PORT, url + "&offset=x").ml_doc);
		} finally {
			data.delete();
			data.getParentFile().delete();
			data.getParentFile().getParentFile().delete();
		}
	}

	/**
	 * Reads replies until one arrives without an attachment. It records each reply's document and
	 * attachment length, so the closing reply is the last entry.
	 */
	private static List<String> download(String url) throws Exception {
		List<String> pages = new ArrayList<String>();
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			s.setSoTimeout(5000);
			s.getOutputStream().write(TestServer.request(url).getBytes());
			REP_MIME rep;
			do {
				rep = TestServer.read(s);
				pages.add(rep.ml_doc + (rep.attachment.isEmpty() ? "" : " " + rep.attachment.get(0).data.length));
			} while (!rep.attachment.isEmpty());
		}
		return pages;
	}

	@Test
	public void uploadStoresChunksReportsStoredSizesAndRunsTheInnerMessage() throws Exception {
		File store = new File(ROOT, "temp/junit");
		// The inner message is a download request whose bytes are split after the tenth byte
		// across two uploads. The server must join both parts before it can run it.
		byte[] inner = TestServer.request("file://localhost/download.jwp?download=download&year=2026&month=01").getBytes();
		String url = "file://localhost/upload.jwp?name=inner.msg&user=junit";
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			s.setSoTimeout(5000);
			s.getOutputStream().write(upload(url, null, "part.bin", "abc", "inner.msg", new String(inner, 0, 10, "ISO-8859-1")));
			// The reply to the first chunk reports data_size 0 for part.bin.
			assertEquals(0, TestServer.read(s).attachment.get(0).data_size);
			s.getOutputStream().write(upload(url, null, "part.bin", "def", "inner.msg", new String(inner, 10, inner.length - 10, "ISO-8859-1")));
			// #END closes the upload. The server echoes #END, then runs the joined inner message
			// and sends its one-page download reply.
			s.getOutputStream().write(upload(url, "#END"));
			assertEquals("#END", TestServer.read(s).ml_doc);
			REP_MIME ran = TestServer.read(s);
			assertEquals("#1/1", ran.ml_doc);
			assertEquals("example download file\n", new String(ran.attachment.get(0).data));
		}
		// Both chunks are appended into temp/junit/part.bin, and the inner message's file is not
		// left in the store.
		assertEquals("abcdef", new String(Files.readAllBytes(new File(store, "part.bin").toPath())));
		assertTrue(!new File(store, "inner.msg").exists());

		try (Socket s = new Socket("127.0.0.1", PORT)) {
			s.setSoTimeout(5000);
			// A part with no data reports the size already stored, 6 bytes from the earlier
			// chunks.
			s.getOutputStream().write(upload("file://localhost/upload.jwp?name=none.msg&user=junit", null, "part.bin", null));
			assertEquals(6, TestServer.read(s).attachment.get(0).data_size);
			s.getOutputStream().write(upload(url, "#END"));
			assertEquals("#END", TestServer.read(s).ml_doc);
		} finally {
			new File(store, "part.bin").delete();
			store.delete();
		}
	}

	/**
	 * A request carrying attachments given as name, data pairs (ISO-8859-1 text).
	 */
	private static byte[] upload(String url, String doc, String... parts) throws Exception {
		// Reads the parts as name, data pairs. A null data value gives a null array and a
		// data_size of 0, and an odd count fails on the missing second element.
		REQ_MIME req = TestServer.request(url);
		req.ml_doc = doc;
		req.attachment = new ArrayList<ATTACHMENT>();
		for (int i = 0; i < parts.length; i += 2) {
			ATTACHMENT a = new ATTACHMENT();
			a.name = parts[i];
			a.data = parts[i + 1] == null ? null : parts[i + 1].getBytes("ISO-8859-1");
			a.data_size = a.data == null ? 0 : a.data.length;
			req.attachment.add(a);
		}
		return req.getBytes();
	}

	@Test
	public void streamUrlSendsTheFileAsAnAttachment() throws Exception {
		// A strm URL sends the zip as an attachment, with its type and its content.
		ATTACHMENT a = TestServer.ask(PORT, "strm://localhost/download/2026/01/data.zip").attachment.get(0);
		assertEquals("application/zip", a.type);
		assertEquals("example download file\n", new String(a.data));
	}
}
