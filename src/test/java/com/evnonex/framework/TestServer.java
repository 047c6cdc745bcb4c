package com.evnonex.framework;

import static org.junit.Assert.assertTrue;

import com.evnonex.framework.servlet.Site;
import com.evnonex.framework.servlet.Widget;
import com.evnonex.framework.servlet.messaging.MessageObject;
import com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helpers: a server started from a configuration file, an admin console client and an
 * MWIDGET request.
 */
public class TestServer {

	public static int freePort() throws IOException {
		// Binding port 0 makes the system pick a free port, and the socket is closed again before
		// the port is returned.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Loads the configuration the way Widget.execute does and returns the ready widget.
	 */
	public static Widget start(File config) {
		Widget widget = new Widget(new Site(""), "Widget", config.getPath().replace('\\', '/'), 0);
		assertTrue(widget.init(widget.getConfigFile()));
		return widget;
	}

	public static REQ_MIME request(String url) {
		MessageObject.init();
		REQ_MIME req = new REQ_MIME();
		req.message = url;
		req.cookie = "auth=ROLE_MANAGER";
		req.setCharSet("UTF-8");
		return req;
	}

	public static REP_MIME read(Socket s) throws Exception {
		return (REP_MIME) new MWIDGET_HEAD().readMessage(s.getInputStream(), 8);
	}

	/**
	 * One request on a new connection, and its first answer.
	 */
	public static REP_MIME ask(int port, String url) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			// A five-second read timeout keeps a missing answer from hanging the test.
			s.setSoTimeout(5000);
			s.getOutputStream().write(request(url).getBytes());
			return read(s);
		}
	}

	/**
	 * A telnet-style client of the admin console.
	 */
	public static class Admin implements AutoCloseable {
		public final Socket socket;
		private final BufferedReader in;
		private final OutputStream out;

		public Admin(int port) throws IOException {
			socket = new Socket("127.0.0.1", port);
			socket.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = socket.getOutputStream();
			// The server greets with the id prompt, and reading it here keeps it out of the first
			// answer.
			readUntil("id : ");
		}

		public Admin login(String id, String password) throws IOException {
			assertTrue(send(id, "password : ").endsWith("password : "));
			send(password, "XFRAME>");
			return this;
		}

		/**
		 * Sends a line and reads the answer up to the next prompt (or end), without it.
		 */
		public String command(String line) throws IOException {
			String text = send(line, "XFRAME>");
			// 7 is the length of "XFRAME>".
			return text.endsWith("XFRAME>") ? text.substring(0, text.length() - 7).trim() : text.trim();
		}

		public String send(String line, String until) throws IOException {
			out.write((line + "\r\n").getBytes());
			out.flush();
			return readUntil(until);
		}

		public String readUntil(String until) throws IOException {
			StringBuilder sb = new StringBuilder();
			try {
				int c;
				// The read stops at the wanted text, at end of stream, or after 5 s of silence
				// through the timeout below.
				while (!sb.toString().endsWith(until) && (c = in.read()) >= 0)
					sb.append((char) c);
			} catch (SocketTimeoutException e) {
				// what came so far
			}
			return sb.toString();
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
