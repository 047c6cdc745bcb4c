package com.evnonex.framework.servlet.messaging;

import com.evnonex.framework.message.MessageAbstractObject;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;
import com.evnonex.framework.util.Hex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the message objects carried in REQ_MIME and REP_MIME lists.
 */
public abstract class MessageObject extends MessageAbstractObject {

	/**	charset of the object's strings; null uses the pipe's default	**/
	public String charset = null;

	/**
	 * Registers the decodable object types by their object type: ATTACHMENT is type 0.
	 */
	public static synchronized void init() {
		// Only the first call fills the table, and later calls keep it. Synchronized keeps two
		// first calls from both filling it.
		if (messageObjects == null) {
			messageObjects = new MessageAbstractObject[] { new ATTACHMENT() };
		}
	}

	/**
	 * The number of registered object types.
	 */
	public int getObjectCount() {
		// Zero until init() has run.
		return messageObjects == null ? 0 : messageObjects.length;
	}

	public abstract String print(OutputStream out_stream, String stab) throws IOException;

	/**
	 * The bytes as two-digit hex values separated by spaces; null gives "null".
	 */
	protected String bytesPrint(byte[] data) {
		if (data == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// A space goes between bytes but none after the last: {1, -1} gives "01 ff".
			if (i > 0) sb.append(' ');
			sb.append(Hex.toHexa(data[i], 2));
		}
		return sb.toString();
	}
}
