/*
 * Defines a request message that carries three strings (message, ml_doc, cookie) and a list of
 * ATTACHMENT objects. encode writes these fields into a MessagePipe in a fixed order, and decode
 * reads them back in that same order. getBytes and flush put a header in front of the encoded
 * body; the header is built from getMessageID and the body length. createMessageKey supplies
 * MWIDGET_HEAD headers that carry stream ID 17. handleRequest answers any instance with a new
 * REP_MIME built from it.
 */
package com.evnonex.framework.servlet.messaging.data;

	public class REQ_MIME extends com.evnonex.framework.message.NetMessage {

		/**	MessageStreamID	**/
		public final static int messageStreamID = 17;

		/**	하위 클래스에서 구현해야 할 메소드 **/
		public static int getMessageID() {
			// Returns the constant 17, which flush, getBytes and both createMessageKey overloads
			// put into the header.
			return messageStreamID;
		}

		/**
		 * 생성자.
		 */
		public REQ_MIME() {
			super();
		}

		/**	copy constructor **/
		public REQ_MIME( com.evnonex.framework.message.NetMessage req ) {
			super(req);
		}

		/**	생성자.	**/
		protected REQ_MIME(com.evnonex.framework.message.NetMessageHeader key) {
			super(key);
		}

		/**
		 * Factory hook: it builds a new, empty REQ_MIME bound to the given header, so a reader
		 * that has parsed a header can produce the typed message and then decode its body.
		 */
		public com.evnonex.framework.message.NetMessage createInstance(com.evnonex.framework.message.NetMessageHeader key) {
			return new REQ_MIME(key);
		}

		/**	하위 클래스에서 구현해야 할 메소드	**/
		protected com.evnonex.framework.message.NetMessageHeader createMessageKey() {
			return new MWIDGET_HEAD(messageStreamID);
		}

		protected com.evnonex.framework.message.NetMessageHeader createMessageKey(com.evnonex.framework.message.NetMessageHeader req_key) {
			// The key is cast to MWIDGET_HEAD, so passing any other header type throws
			// ClassCastException.
			return new com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD(messageStreamID, (com.evnonex.framework.servlet.messaging.data.MWIDGET_HEAD) req_key);
		}

		/**	사용자 확장 코드 추가가 가능합니다. **/
		public String print( java.io.OutputStream out_stream, String stab ) throws java.io.IOException {
			StringBuffer buf = new StringBuffer();

			// StringBuffer.append writes a null field as the text "null", so unset fields still
			// print.
			buf.append(stab).append("message : ").append(message).append("\n");
			buf.append(stab).append("ml_doc : ").append(ml_doc).append("\n");
			buf.append(stab).append("cookie : ").append(cookie).append("\n");
			out_stream.write( buf.toString().getBytes() );

			// This second buffer holds only the "list - attachment " label. Each attachment writes
			// its own lines straight to out_stream inside the loop, so those lines come out before
			// the label, and the returned string contains only the label.
			buf = new StringBuffer();
			buf.append(stab).append("list - attachment ");
			if ( attachment != null ) {
				for ( int i=0; i<attachment.size(); i++) {
					attachment.get(i).print( out_stream, stab+"\t" );
				}
			}
			out_stream.write( buf.toString().getBytes() );
			return buf.toString();
		}

		/**	사용자 확장 코드 추가가 가능합니다. **/
		public void flush(java.net.Socket socket) throws Exception {

			// Locking the socket keeps two flush calls on the same socket from interleaving their
			// header and body bytes.
			synchronized( socket ) {
				java.io.OutputStream out = socket.getOutputStream();
				// The body is encoded first because the header needs its length. If encode returns
				// null, reading its length throws NullPointerException.
				byte messageData[] = encode();
				byte head_data[] = head.encode(getMessageID(), messageData.length);

				int sizedata = messageData.length;
				int sizehead = head_data.length;
				// Example: a 5-byte header and a 40-byte body give a 45-byte array, with the
				// header at offset 0 and the body starting at offset 5.
				byte totalbyte[] = new byte[sizedata+sizehead];
				System.arraycopy(head_data, 0, totalbyte, 0, head_data.length);
				System.arraycopy(messageData, 0, totalbyte, head_data.length, messageData.length);

				out.write(totalbyte);
				out.flush();
			}
		}

		/**	사용자 확장 코드 추가가 가능합니다. **/
		public byte[] getBytes() throws Exception {
			// Builds the same header-plus-body framing as flush, but returns it instead of writing
			// it.
			byte messageData[] = encode();
			byte head_data[] = head.encode(getMessageID(), messageData.length);

			int sizedata = messageData.length;
			int sizehead = head_data.length;
			byte totalbyte[] = new byte[sizedata+sizehead];
			System.arraycopy(head_data, 0, totalbyte, 0, head_data.length);
			System.arraycopy(messageData, 0, totalbyte, head_data.length, messageData.length);

			return totalbyte;
		}

		/**	사용자 확장 코드 추가가 가능합니다. **/
		public com.evnonex.framework.message.NetMessage decode(com.evnonex.framework.message.NetMessageHeader key, byte b[]) throws Exception {
			try {
				// Fills this instance instead of a new one, so an object made by createInstance is
				// the one that is returned.
				REQ_MIME target_class = this;

				com.evnonex.framework.message.MessagePipe form = new com.evnonex.framework.message.MessagePipe(b);
				// The read order must match the write order in encode; any difference shifts every
				// later field.
				target_class.message = form.readMsgString( charset );
				target_class.ml_doc = form.readMsgString( charset );
				target_class.cookie = form.readMsgString( charset );
				target_class.attachment = form.readMsgList( 0 );
				return	target_class;

			}
			catch(Exception e) {
				// Any failure while reading is printed and turned into a null return, so callers
				// must check for null.
				e.printStackTrace();
			}
			return null;
		}

		/**	사용자 확장 코드 추가가 가능합니다. **/
		public byte[] encode() throws Exception  {
			try {
				com.evnonex.framework.message.MessagePipe form = new com.evnonex.framework.message.MessagePipe();
				// These four writes define the body layout. Only IOException is caught and mapped
				// to null; other exceptions reach the caller.
				form.writeMsgString(message, charset );
				form.writeMsgString(ml_doc, charset );
				form.writeMsgString(cookie, charset );
				form.writeMsgList( attachment );
				return form.getBytes();
			}
			catch( java.io.IOException e ) {
				e.printStackTrace();
			}
			return null;

		}

		public com.evnonex.framework.message.NetMessage handleRequest(com.evnonex.framework.service.IEntity ient) {
			// The IEntity argument is ignored; the reply is built only from this request.
			return new REP_MIME(this);
		}

		/**	Transaction의 Unique한 값을 알려 준다. **/
		public String getMessageUniqueID() {
			// The header is cast to MWIDGET_HEAD, so this throws ClassCastException if head holds
			// another header type.
			return ((MWIDGET_HEAD)head).getMessageUniqueID();
		}

		/**	Transaction의 Unique한 값을 입력 한다. **/
		public String setMessageUniqueID(String uniqueID) {
			return ((MWIDGET_HEAD)head).setMessageUniqueID(uniqueID);
		}

		/**	message (java.lang.String)	**/
		public java.lang.String message;
		/**	ml_doc (java.lang.String)	**/
		public java.lang.String ml_doc;
		/**	cookie (java.lang.String)	**/
		public java.lang.String cookie;
		/**	attachment (com.evnonex.framework.servlet.messaging.object.ATTACHMENT)	**/
		public java.util.ArrayList<com.evnonex.framework.servlet.messaging.object.ATTACHMENT> attachment;

		public java.lang.String getMessage() {
			return message;
		}
		public java.lang.String getMl_doc() {
			return ml_doc;
		}
		public java.lang.String getCookie() {
			return cookie;
		}
		public java.util.ArrayList<com.evnonex.framework.servlet.messaging.object.ATTACHMENT> getAttachment() {
			return attachment;
		}

		public void setMessage(java.lang.String value) {
			this.message=value;
		}
		public void setMl_doc(java.lang.String value) {
			this.ml_doc=value;
		}
		public void setCookie(java.lang.String value) {
			this.cookie=value;
		}
		public void setAttachment(java.util.ArrayList<com.evnonex.framework.servlet.messaging.object.ATTACHMENT> value) {
			this.attachment=value;
		}

	}
