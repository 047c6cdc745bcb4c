/*
 * Holds one attachment entry (name, url, type, a size and raw bytes) that REQ_MIME and REP_MIME
 * carry in their attachment lists. encode writes the five fields into a MessagePipe in a fixed
 * order. decode reads them back in that order into a new ATTACHMENT, and print writes one line per
 * field.
 */
package com.evnonex.framework.servlet.messaging.object;

import com.evnonex.framework.message.MessagePipe;
import com.evnonex.framework.servlet.messaging.MessageObject;

public class ATTACHMENT extends MessageObject {

	/**	object type	**/
	public final static int _objectType = 0;

	/**	하위 클래스에서 구현해야 할 메소드 **/
	public int getObjectType() {
		return _objectType;
	}

	/**	생성자.	**/
	public ATTACHMENT() {
		super();
	}

	/**	사용자 확장 코드 추가가 가능합니다. **/
	public String print( java.io.OutputStream out_stream, String stab ) throws java.io.IOException {
		StringBuffer buf = new StringBuffer();

		buf.append(stab).append("name : ").append(name).append("\n");
		buf.append(stab).append("url : ").append(url).append("\n");
		buf.append(stab).append("type : ").append(type).append("\n");
		buf.append(stab).append("data_size : ").append(data_size).append("\n");
		// The byte array goes through the inherited bytesPrint helper instead of being appended
		// directly.
		buf.append(stab).append("array - ").append(bytesPrint(data)).append("\n");
		out_stream.write( buf.toString().getBytes() );

		return buf.toString();
	}

	/**	사용자 확장 코드 추가가 가능합니다. **/
	public com.evnonex.framework.message.MessageAbstractObject decode(MessagePipe form) throws Exception {
		// Unlike REQ_MIME.decode, this builds a fresh object, so the instance it is called on
		// serves only as a decoder.
		ATTACHMENT target_class = new ATTACHMENT();
		target_class.name = form.readMsgString( charset );
		target_class.url = form.readMsgString( charset );
		target_class.type = form.readMsgString( charset );
		target_class.data_size = form.readMsgInt();
		target_class.data = form.readMsgVariableByteArray();
		return target_class;
	}

	/**	사용자 확장 코드 추가가 가능합니다. **/
	public void encode(MessagePipe form) throws Exception  {
		form.writeMsgString(name, charset );
		form.writeMsgString(url, charset );
		form.writeMsgString(type, charset );
		// data_size is written as its own int, separate from the array. Nothing here checks that
		// it matches data.length; sendImageResponse sets them equal.
		form.writeMsgInt(data_size);
		form.writeMsgVariableByteArray(data);
	}

	/**	name (java.lang.String)	**/
	public java.lang.String name;
	/**	url (java.lang.String)	**/
	public java.lang.String url;
	/**	type (java.lang.String)	**/
	public java.lang.String type;
	/**	data_size (int)	**/
	public int data_size;
	/**	data (byte[])	**/
	public byte[] data;

}
