/*
 * Tests several framework parts without a running server: DataTable row walking and typed field
 * reads, FilePipe fixed-width writing and reading, XQuery creation and charset conversion,
 * ThreadPool worker hand-out, and the DatagramSession data queue.
 */
package com.evnonex.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnonex.framework.admin.ServiceManager;
import com.evnonex.framework.db.record.DataRow;
import com.evnonex.framework.db.record.DataTable;
import com.evnonex.framework.file.FilePipe;
import com.evnonex.framework.message.MessageAbstractObject;
import com.evnonex.framework.message.MessagePipe;
import com.evnonex.framework.qry.XQuery;
import com.evnonex.framework.service.DatagramSession;
import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.service.ThreadPool;
import com.evnonex.framework.servlet.Site;
import com.evnonex.framework.servlet.Widget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Properties;

import org.junit.Test;
import org.xml.sax.Attributes;

/**
 * Records, file pipes, queries, the thread pool and datagram sessions.
 */
public class RecordsTest {

	/**
	 * Builds a row with one field per value, in the order given.
	 */
	private static DataRow row(String... values) {
		DataRow row = new DataRow();
		for (String v : values)
			row.append(v);
		return row;
	}

	@Test
	public void dataTableWalksRowsAndConvertsFields() {
		final String[] labels = { "ID", "Rate", "Day" };
		DataTable table = new DataTable();
		// The proxy answers getColumnCount with 3 and every other method with the label at the
		// 1-based column number in its first argument, so the table can look up columns by name.
		table.setMetaData((ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ResultSetMetaData.class },
				(p, m, a) -> m.getName().equals("getColumnCount") ? (Object) labels.length : labels[(Integer) a[0] - 1]));
		table.append(row("7", "1.5", "2016-12-12"));
		table.append(row("", "2", "161212"));
		assertEquals(2, table.getRowCount());
		assertTrue(table.next());
		// Column names match regardless of case: "id" finds "ID" and "DAY" finds "Day".
		assertEquals(7, table.getInt("id"));
		assertEquals(1.5, table.getDouble(1), 0);
		assertEquals("2016-12-12", table.getString("DAY"));
		// A date-only field read as a time gives that day at 00:00:01.
		assertEquals(Timestamp.valueOf("2016-12-12 00:00:01"), table.getTime(2));
		assertTrue(table.next());
		assertFalse(table.next());
		// Getters that take a row index read that row directly, even though the cursor is past the
		// end; the six-digit "161212" is read as 1916-12-12.
		assertEquals(Timestamp.valueOf("1916-12-12 00:00:01"), table.getTime(1, "day"));
		// An empty field reads as 0.
		assertEquals(0, table.getInt(1, "id"));
		assertEquals("2", table.getNN(1, "rate"));
		// home puts the cursor before the first row, so the next call to next lands on row 0
		// again.
		table.home();
		assertTrue(table.next());
		assertEquals("7", table.getString(0));
	}

	@Test
	public void filePipeReadsWhatItWroteInFixedWidths() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FilePipe out = new FilePipe(bytes);
		out.writeInt(1234);
		out.writeString("hello");
		out.writeDouble(1234.125);
		out.writeLong(false, 87654321L);
		out.writeByte(false, (byte) 'z');
		// A null array adds no bytes: the reader goes straight from 'z' to the int 7.
		out.writeBytes(null);
		out.writeInt(7);
		out.writeLong(false, -5L);
		out.writeDouble(0.5);
		try {
			out.writeInt(12345);
			fail("wider than the int's four bytes");
		} catch (java.io.IOException e) {
			// refused, nothing written
		}
		FilePipe in = new FilePipe(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(1234, in.readInt());
		// The reader is given the written length, 5 for "hello".
		assertEquals("hello", in.readFixString(5));
		assertEquals(1234.125, in.readDouble(false), 0);
		assertEquals(87654321L, in.readLong(false));
		assertEquals('z', in.readByte());
		assertEquals(7, in.readInt());
		assertEquals(-5L, in.readLong(false));
		assertEquals(0.5, in.readDouble(false), 0);
	}

	/**
	 * Minimal XQuery subclass with the implicit public no-argument constructor, so createInstance
	 * can build it from its class name; encode and decode do nothing.
	 */
	public static class CountQuery extends XQuery {
		public XQuery newInstance() { return new CountQuery(); }
		public int getObjectType() { return 9; }
		public int getObjectCount() { return 1; }
		public MessageAbstractObject decode(MessagePipe pipe) { return this; }
		public void encode(MessagePipe pipe) { }
	}

	@Test
	public void queriesAreMadeByNameAndTextIsReDecoded() throws Exception {
		assertTrue(XQuery.createInstance(CountQuery.class.getName()) instanceof CountQuery);
		// An unknown class name gives null rather than an exception.
		assertNull(XQuery.createInstance("no.such.Query"));
		// Simulates EUC-KR bytes read as ISO-8859-1; with null charsets the conversion undoes
		// exactly that misreading, and the next line does the opposite mapping with both charsets
		// named.
		String misread = new String("한글".getBytes("EUC-KR"), "ISO-8859-1");
		assertEquals("한글", XQuery.charConversion(misread, true, null, null));
		assertEquals(misread, XQuery.charConversion("한글", false, "ISO-8859-1", "EUC-KR"));
		assertEquals("", XQuery.charConversion(null, true, null, null));
		// An unknown charset name leaves the text unchanged.
		assertEquals("abc", XQuery.charConversion("abc", true, "no-such-charset", null));
	}

	/**
	 * A pooled worker: it idles while paused and ends once stopped.
	 */
	public static class Worker implements IEntity, Runnable {
		private String name;
		/**
		 * The flags are volatile because the pool and the test set them while run checks them on
		 * the worker's own thread.
		 */
		private volatile boolean paused, stopped;
		/**
		 * Checks the stop flag every 5 ms and ends early when interrupted.
		 */
		public void run() { while (!stopped) try { Thread.sleep(5); } catch (InterruptedException e) { return; } }
		public void setName(String name) { this.name = name; }
		public String getName() { return name; }
		public boolean isRunStatus() { return !stopped; }
		public void setAutoStart(boolean b) { }
		public boolean isAutoStart() { return false; }
		public void setAttributes(Attributes a) { }
		public void setAttributes(Properties p) { }
		public void terminate(boolean b) { stopped = b; }
		public boolean isTerminated() { return stopped; }
		public boolean start() { paused = false; return true; }
		public boolean stop() { stopped = true; paused = false; return true; }
		public boolean pause() { paused = true; return true; }
		public boolean resume() { return start(); }
		public boolean isPlay() { return !paused && !stopped; }
		public boolean isPause() { return paused; }
		public boolean isStop() { return stopped; }
		public String print(String what) { return name; }
		public String getServiceParam(String n) { return ""; }
	}

	@Test
	public void threadPoolHandsOutIdleWorkersGrowsToItsMaxAndParksReturns() {
		ThreadPool pool = new ThreadPool();
		// Two workers are made from the class name, and the maximum of 3 lets the pool create one
		// more on demand; workers are named "Thread Session" with a number counted from 0.
		pool.allocThread(Worker.class.getName(), 2);
		pool.setMaxSize(3);
		IEntity first = pool.getThread();
		assertEquals("Thread Session 0", first.getName());
		first.start();
		pool.getThread().start();
		IEntity extra = pool.getThread();
		assertEquals("Thread Session 2", extra.getName());
		extra.start();
		// All three workers are busy and the maximum is reached, so no worker is handed out.
		assertNull(pool.getThread());
		pool.returnThread(first);
		// A returned worker is handed out again as the same instance.
		assertSame(first, pool.getThread());
		first.start();

		// Raising the maximum lets the pool create a fourth worker.
		pool.setMaxSize(4);
		IEntity beyond = pool.getThread();
		assertEquals("Thread Session 3", beyond.getName());
		beyond.start();
		pool.returnThread(beyond);
		// This returned worker is stopped rather than kept for reuse, as isStop shows.
		assertTrue(beyond.isStop());
	}

	/**
	 * DatagramSession with an empty runSession, so only its data queue is exercised.
	 */
	static class Receiver extends DatagramSession {
		Receiver(Widget widget, String key) { super(widget, key); }
		public void setUser(Object user) { }
		public Object getUser() { return null; }
		protected void runSession() { }
	}

	@Test(timeout = 5000)
	public void datagramSessionQueuesDataInOrder() throws Exception {
		Widget widget = new Widget(new Site(""), "datagram", "x/widget.xml", 0);
		// A ServiceManager is registered under the widget's name, "datagram", before any session
		// is created.
		Widget.putServiceManager("datagram", new ServiceManager(widget));
		final Receiver session = new Receiver(widget, "10.0.0.1:7");
		assertEquals("10.0.0.1:7", session.getClient());
		// An empty queue gives null here.
		assertNull(session.getData());
		session.setData("a".getBytes());
		session.setData("b".getBytes());
		// Data comes out in the order it was set.
		assertEquals("a", new String(session.getData()));
		assertEquals("b", new String(session.getData()));
		new Thread(() -> {
			try { Thread.sleep(50); } catch (InterruptedException e) { }
			session.setData("late".getBytes());
		}).start();
		// This call gets the data that another thread sets 50 ms later; the 5 s test timeout
		// bounds it.
		assertEquals("late", new String(session.getData()));
		// With the thread interrupted, getData returns null and leaves the interrupt flag set;
		// Thread.interrupted then clears it so it does not carry over to later tests on this
		// thread.
		Thread.currentThread().interrupt();
		assertNull(session.getData());
		assertTrue("the interrupt is kept", Thread.interrupted());
	}
}
