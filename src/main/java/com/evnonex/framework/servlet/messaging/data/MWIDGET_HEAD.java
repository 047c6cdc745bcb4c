/*
 * Defines the fixed 60-byte header of widget messages and reads a whole message from a stream.
 * encode and decode write and read, in one fixed order, the version, a 20-byte id, index, count, a
 * 20-byte charset name, the request type and the body length. readMessage fills a fresh header
 * from exactly 60 bytes and picks a prototype by the stream ID decoded from it. It makes a new
 * message with that header and charset, then reads and decodes a body of the declared length.
 */
package com.evnonex.framework.servlet.messaging.data;

import com.evnonex.framework.message.IDGen;
import com.evnonex.framework.message.MessagePipe;
import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.message.NetMessageHeader;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public class MWIDGET_HEAD extends NetMessageHeader {
	/**
	 * Prototypes keyed by stream ID; any other ID makes readMessage throw "unknown message".
	 */
	private static final HashMap<Integer, NetMessage> streamMessages = new HashMap<Integer, NetMessage>();
	static {
		streamMessages.put(REQ_MIME.getMessageID(),
				new REQ_MIME());
		streamMessages.put(REP_MIME.getMessageID(),
				new REP_MIME());
	}
	/** A body declared longer than this is refused before anything is allocated for it. */
	public static final int MAX_BODY_LENGTH = 64 * 1024 * 1024;
	public String charsetName = null;
	public int msgVersion;
	public byte[] id;
	public int index;
	public int count;
	public byte[] charset;
	public int reqestType;
	public int bodyLength;

	public MWIDGET_HEAD() {
		super();
		messageStreamVersion = 8;
		charset = Charset.defaultCharset().name().getBytes();
	}

	public MWIDGET_HEAD(int code) {
		super(code);
		this.messageStreamVersion = 8;
		charset = Charset.defaultCharset().name().getBytes();
		this.reqestType = code;
		this.id = IDGen.generate();
	}

	public MWIDGET_HEAD(int code, MWIDGET_HEAD req_key) {
		super(code);
		this.messageStreamVersion = 8;
		charset = Charset.defaultCharset().name().getBytes();
		this.reqestType = code;
		// a reply declares the charset that its request was read in, which its body is written in
		if (req_key.charsetName != null)
			charset = req_key.charsetName.getBytes();
		// The reply carries the first 20 bytes of the request's id.
		if (req_key.id != null) {
			this.id = new byte[20];
			System.arraycopy(req_key.id, 0, this.id, 0, this.id.length);
		}
	}

	public String getMessageUniqueID() {
		return new String(this.id);
	}

	public String setMessageUniqueID(String strmsg_id) {
		this.id = strmsg_id.getBytes();
		return strmsg_id;
	}

	public byte[] encode(int streamID, int bodylength) throws Exception {
		this.messageStreamLength = bodylength;
		// The body length and stream ID passed in are stored before writing, so the header states
		// the length of the body that follows.
		this.bodyLength = bodylength;
		this.reqestType = streamID;
		MessagePipe form = new MessagePipe();
		form.writeMsgInt(msgVersion);
		form.writeMsgByteArray(id, 20);
		form.writeMsgInt(index);
		form.writeMsgInt(count);
		form.writeMsgByteArray(charset, 20);
		form.writeMsgInt(reqestType);
		form.writeMsgInt(bodyLength);

		return form.getBytes();
	}

	public void decode(byte[] data) throws Exception {
		MessagePipe form = new MessagePipe(data);
		msgVersion = form.readMsgInt();
		id = form.readMsgByteArray(20);
		index = form.readMsgInt();
		count = form.readMsgInt();
		charset = form.readMsgByteArray(20);
		this.reqestType = form.readMsgInt();
		this.bodyLength = form.readMsgInt();

		// readMessage takes the body length and stream ID from these inherited fields.
		messageStreamLength = bodyLength;
		messageStreamCode = reqestType;

		// get charset name
		charsetName = new String(charset);
		if (charsetName != null) {
			// trim also drops zero padding, since it removes every char up to space. A known alias
			// such as "utf8" becomes its canonical name "UTF-8", and an unknown name becomes the
			// default.
			charsetName = charsetName.trim();
			Charset cs = null;
			try {
				cs = Charset.forName(charsetName);
			} catch (IllegalArgumentException e) {
				// unknown or illegal name: the default charset below
			}
			if (cs != null)
				charsetName = cs.name();
			else
				charsetName = Charset.defaultCharset().name();
		} else
			charsetName = Charset.defaultCharset().name();
	}

	public int length() {
		return 60;
	}

	public NetMessage readMessage(InputStream input, int version)
			throws Exception {
		NetMessageHeader key = new MWIDGET_HEAD();
		byte[] head_stream = new byte[60];
		int irecive = 0, remain = 60, len = 60, iread = 0;
		while (remain > 0) {
			iread = input.read(head_stream, irecive, remain);
			if (iread <= 0) {
				return null;
			}
			irecive += iread;
			remain = len - irecive;
		}
		key.decode(head_stream);
		// A version of 0 accepts any header version.
		if (version != 0 && key.messageStreamVersion != version) {
			return null;
		}
		NetMessage msg = streamMessages.get(key.getMessageStreamID());
		if (msg == null) {
			throw new Exception("unknown message");
		}
		// A new message is built for each read, so the shared prototypes are never filled.
		msg = msg.createInstance(key);
		msg.setCharSet(((MWIDGET_HEAD) key).charsetName);
		// read data
		remain = key.messageStreamLength;
		len = key.messageStreamLength;
		if (len < 0 || len > MAX_BODY_LENGTH) {
			throw new Exception("invalid body length : " + len);
		}
		irecive = 0;
		byte[] data = new byte[remain];
		// read may return fewer bytes than asked, as in the header loop: a 1000-byte body can
		// arrive as 400 and then 600 bytes, and end of stream midway returns null.
		while (remain > 0) {
			iread = input.read(data, irecive, remain);
			if (iread <= 0) {
				return null;
			}
			irecive += iread;
			remain = len - irecive;
		}
		return msg.decode(key, data);
	}

	public void proc(NetMessage msg) {
		// Only stream ID 0x11 is handled; any other is ignored.
		switch (msg.head.getMessageStreamID()) {
		case 0x11:
			REQ_MIME request = (REQ_MIME) msg;
			REP_MIME mime = (REP_MIME) request.handleRequest(null);
			break;
		}
	}
}
