/*
 * Writes values through the framework's binary codecs, reads them back and checks how reads fail.
 * MessagePipe and NMessagePipe are written field by field and read in the same order, since the
 * buffer holds no field names. MWIDGET_HEAD turns the bytes of REQ_MIME and REP_MIME back into
 * messages and rejects short or malformed input. The header's number helpers and IDGen come last,
 * including a check that IDGen counts every call made from several threads.
 */
package com.evnonex.framework.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnonex.framework.servlet.messaging.MessageObject;
import com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD;
import com.evnonex.framework.servlet.messaging.data.REP_MIME;
import com.evnonex.framework.servlet.messaging.data.REQ_MIME;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The message codecs.
 */
public class CodecTest {

	@BeforeClass
	public static void registerObjects() {
		MessageObject.init();
	}

	/**
	 * Builds an attachment whose url is u/ plus the name and whose data_size equals the byte
	 * length of its data, so each field can be compared after a round trip.
	 */
	private static ATTACHMENT attachment(String name, String data) {
		ATTACHMENT a = new ATTACHMENT();
		a.name = name;
		a.url = "u/" + name;
		a.type = "text/plain";
		a.data = data.getBytes();
		a.data_size = a.data.length;
		return a;
	}

	@Test
	public void messagePipeRoundTripsEveryType() throws Exception {
		MessagePipe w = new MessagePipe();
		// Each write below has a matching read in the same order. Changing one side alone shifts
		// every later field.
		w.writeMsgByte((byte) -3);
		w.writeMsgShort((short) 0x1234);
		w.writeMsgInt(-70000);
		w.writeMsgLong(1L << 40);
		w.writeMsgFloat(1.5f);
		w.writeMsgDouble(-2.25);
		w.writeMsgString("한글 text", "EUC-KR");
		// A null string goes through as null, not as an empty string.
		w.writeMsgString(null, "UTF-8");
		// ab written in a fixed width of five bytes is read back as ab, without the padding.
		w.writeFixedMsgString("ab", 5, "UTF-8");
		// Writing two bytes into a three-byte field reads back as 1, 2, 0. Likewise, one int
		// written into two slots reads back as 7, 0.
		w.writeMsgByteArray(new byte[] { 1, 2 }, 3);
		w.writeMsgVariableByteArray(new byte[] { 9 });
		w.writeMsgIntArray(new int[] { 7 }, 2);
		w.writeMsgList_Double(new double[] { 0.5, 4 });
		w.writeMsgList_String(new ArrayList<String>(Arrays.asList("x", "yz")));
		ArrayList<ATTACHMENT> list = new ArrayList<ATTACHMENT>();
		list.add(attachment("a", "one"));
		// The null element is dropped: three elements are written, two are read, and b's data
		// comes second.
		list.add(null);
		list.add(attachment("b", "two"));
		w.writeMsgList(list);
		w.writeMsgListNotNull(MessagePipe.LT_BYTE, new ArrayList<ATTACHMENT>(Arrays.asList(attachment("c", "3"))));
		// A null list written with writeMsgListNotNull reads back as an empty list.
		w.writeMsgListNotNull(MessagePipe.LT_SHORT, null);
		// The closing 77 shows that the reader stopped exactly where the lists ended.
		w.writeMsgInt(77);

		MessagePipe r = new MessagePipe(w.getBytes());
		assertEquals(-3, r.readMsgByte());
		assertEquals(0x1234, r.readMsgShort());
		assertEquals(-70000, r.readMsgInt());
		assertEquals(1L << 40, r.readMsgLong());
		assertEquals(1.5f, r.readMsgFloat(), 0);
		assertEquals(-2.25, r.readMsgDouble(), 0);
		assertEquals("한글 text", r.readMsgString("EUC-KR"));
		assertNull(r.readMsgString("UTF-8"));
		assertEquals("ab", r.readFixedMsgString(5, "UTF-8"));
		assertArrayEquals(new byte[] { 1, 2, 0 }, r.readMsgByteArray(3));
		assertArrayEquals(new byte[] { 9 }, r.readMsgVariableByteArray());
		assertArrayEquals(new int[] { 7, 0 }, r.readMsgIntArray(2));
		assertArrayEquals(new double[] { 0.5, 4 }, r.readMsgList_Double(), 0);
		assertEquals(Arrays.asList("x", "yz"), r.readMsgList_String());
		ArrayList read = r.readMsgList(0);
		assertEquals(2, read.size());
		assertEquals("two", new String(((ATTACHMENT) read.get(1)).data));
		assertEquals("u/a", ((ATTACHMENT) read.get(0)).url);
		assertEquals("c", ((ATTACHMENT) r.readMsgListNotNull(MessagePipe.LT_BYTE, 0).get(0)).name);
		assertTrue(r.readMsgListNotNull(MessagePipe.LT_SHORT, 0).isEmpty());
		assertEquals(77, r.readMsgInt());
		// Reading one more int goes past the end and must throw.
		try {
			r.readMsgInt();
			fail("read past the end");
		} catch (Exception e) {
			// buffer underrun
		}
		try {
			// Reading 100 ints needs 400 bytes, but the buffer holds only 5, so the read must
			// fail.
			new MessagePipe(new byte[] { 100, 0, 0, 0, 1 }).readMsgIntArray(100);
			fail("array longer than the buffer");
		} catch (Exception e) {
			// buffer underrun
		}
	}

	@Test
	public void nMessagePipeRoundTripsBigEndian() throws Exception {
		NMessagePipe w = new NMessagePipe();
		w.writeMsgShort((short) 0x0102);
		w.writeMsgInt(-5);
		w.writeMsgLong(-1234567890123L);
		w.writeMsgFloat(0.25f);
		w.writeMsgDouble(1e10);
		w.writeMsgString("text");
		// Fixed widths: ab takes four bytes and the two Korean syllables take eight, and each is
		// read back whole.
		w.writeFixedMsgString("ab", 4);
		w.writeFixedMsgString("한글", 8);
		w.writeMsgVariableByteArray(new byte[] { 5, 6 });
		w.writeMsgShortArray(new short[] { 3 }, 2);
		// A null long array is read back as a single 0, and a null list is read back empty.
		w.writeMsgLongArray(null, 1);
		w.writeMsgList(null);
		byte[] bytes = w.getBytes();
		// The short 0x0102, written first, comes out as byte 1 then byte 2, most significant
		// first.
		assertEquals(1, bytes[0]);
		assertEquals(2, bytes[1]);

		NMessagePipe r = new NMessagePipe(bytes);
		assertEquals(0x0102, r.readMsgShort());
		assertEquals(-5, r.readMsgInt());
		assertEquals(-1234567890123L, r.readMsgLong());
		assertEquals(0.25f, r.readMsgFloat(), 0);
		assertEquals(1e10, r.readMsgDouble(), 0);
		assertEquals("text", r.readMsgString());
		assertEquals("ab", r.readFixedMsgString(4));
		assertEquals("한글", r.readFixedMsgString(8));
		assertArrayEquals(new byte[] { 5, 6 }, r.readMsgVariableByteArray());
		assertArrayEquals(new short[] { 3, 0 }, r.readMsgShortArray(2));
		assertArrayEquals(new long[] { 0 }, r.readMsgLongArray(1));
		assertTrue(r.readMsgList().isEmpty());
		try {
			r.readMsgByte();
			fail("read past the end");
		} catch (Exception e) {
			// buffer underrun
		}
	}

	@Test
	public void mimeMessagesRoundTripThroughTheHead() throws Exception {
		REQ_MIME req = new REQ_MIME();
		req.message = "file://host/a.txt?x=1";
		req.ml_doc = "문서";
		req.cookie = "k=v";
		req.setCharSet("UTF-8");
		req.attachment = new ArrayList<ATTACHMENT>(Arrays.asList(attachment("f", "data")));
		// The head parses the bytes back into a REQ_MIME, keeping message, document, cookie,
		// attachment and unique ID.
		REQ_MIME back = (REQ_MIME) new MWIDGET_HEAD().readMessage(new ByteArrayInputStream(req.getBytes()), 8);
		assertEquals(req.message, back.message);
		assertEquals("문서", back.ml_doc);
		assertEquals("k=v", back.cookie);
		assertEquals("data", new String(back.attachment.get(0).data));
		assertEquals(req.getMessageUniqueID(), back.getMessageUniqueID());

		// handleRequest's reply carries the request's unique ID. A reply sent with no attachments
		// reads back with an empty list, not null.
		REP_MIME rep = (REP_MIME) back.handleRequest(null);
		assertEquals(back.getMessageUniqueID(), rep.getMessageUniqueID());
		rep.ml_doc = "answer";
		rep.setCharSet("UTF-8");
		REP_MIME repBack = (REP_MIME) new MWIDGET_HEAD().readMessage(new ByteArrayInputStream(rep.getBytes()), 8);
		assertEquals("answer", repBack.ml_doc);
		assertTrue(repBack.attachment.isEmpty());

		// Ten zero bytes make no message, and readMessage returns null.
		assertNull(new MWIDGET_HEAD().readMessage(new ByteArrayInputStream(new byte[10]), 8));
	}

	@Test
	public void headReadRefusesBadLengthsAndEndsOnAShortBody() throws Exception {
		REQ_MIME req = new REQ_MIME();
		req.message = "file://host/a.txt";
		req.setCharSet("UTF-8");
		byte[] bytes = req.getBytes();
		// A message cut short by three bytes ends the read with null, not with an exception.
		assertNull(new MWIDGET_HEAD().readMessage(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 3)), 8));

		// The four bytes at offset 56 hold the body length. Writing -1 or Integer.MAX_VALUE there
		// makes readMessage throw an exception whose message starts with "invalid body length".
		for (int length : new int[] { -1, Integer.MAX_VALUE }) {
			MessagePipe pipe = new MessagePipe();
			pipe.writeMsgInt(length);
			byte[] huge = bytes.clone();
			System.arraycopy(pipe.getBytes(), 0, huge, 56, 4);
			try {
				new MWIDGET_HEAD().readMessage(new ByteArrayInputStream(huge), 8);
				fail("body length " + length);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("invalid body length"));
			}
		}
	}

	@Test
	public void headerNumberHelpersAndIds() throws Exception {
		// getIntValue2Bytes2 writes digits padded with zeros on the left, so 42 in four places is
		// 0042. When the number is wider than the field it keeps the leading digits, so 1234 in
		// two is 12. getIntValue2Bytes writes the digits first and pads with zero bytes.
		// getBytes2IntValue reads 42 from digits followed by spaces.
		assertArrayEquals("0042".getBytes(), NetMessageHeader.getIntValue2Bytes2(4, 42));
		assertEquals(42, NetMessageHeader.getBytes2IntValue2("0042".getBytes()));
		assertArrayEquals(new byte[] { '4', '2', 0, 0 }, NetMessageHeader.getIntValue2Bytes(4, 42));
		assertEquals(42, NetMessageHeader.getBytes2IntValue("42  ".getBytes()));
		assertArrayEquals("12".getBytes(), NetMessageHeader.getIntValue2Bytes2(2, 1234));

		byte[] a = IDGen.generate(), b = IDGen.generate();
		// Each ID is 20 bytes long, and two IDs made in a row differ.
		assertEquals(20, a.length);
		assertFalse(Arrays.equals(a, b));

		// Four threads each make 20000 IDs, so generateIndex must rise by exactly 80000. A count
		// lost between threads would leave it lower.
		int first = IDGen.generateIndex;
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> { for (int n = 0; n < 20000; n++) IDGen.generate(); });
			threads[i].start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals("no count is lost", first + 80000, IDGen.generateIndex);
	}
}
