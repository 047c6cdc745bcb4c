/*
 * Reply message of stream ID 0x111 carrying a message text, ml_doc, a cookie and a list of
 * attachments, sent as a body behind an MWIDGET_HEAD header. encode writes the three strings in
 * the message charset and then the list, and decode reads them back in the same order. flush and
 * getBytes encode the body first so the header can state its length, then join header and body
 * into one array.
 */
package com.evnonex.framework.servlet.messaging.data;

import com.evnonex.framework.message.MessagePipe;
import com.evnonex.framework.message.NetMessage;
import com.evnonex.framework.message.NetMessageHeader;
import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.servlet.messaging.object.ATTACHMENT;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

public class REP_MIME extends NetMessage {
    /**
     * MWIDGET_HEAD registers a prototype under this ID, so readMessage can build this type.
     */
    public static final int messageStreamID = 0x111;

    public static int getMessageID() {
        return REP_MIME.messageStreamID;
    }
    
    public REP_MIME(){
    }

    public REP_MIME(NetMessage req) {
        super(req);
    }

    protected REP_MIME(NetMessageHeader key) {
        super(key);
    }

    /**
     * Called by MWIDGET_HEAD.readMessage on the prototype to get a fresh message for each header.
     */
    public NetMessage createInstance(NetMessageHeader key) {
        return new REP_MIME(key);
    }

    protected NetMessageHeader createMessageKey() {
        return new MWIDGET_HEAD(messageStreamID);
    }

    /**
     * Builds the header from the request's, so the reply keeps its id and charset.
     */
    protected NetMessageHeader createMessageKey(NetMessageHeader req_key) {
        return new MWIDGET_HEAD(messageStreamID, (MWIDGET_HEAD)req_key);
    }

    public String message;
    public String ml_doc;
    public String cookie;
    public ArrayList<ATTACHMENT> attachment;

    /**
     * Writes the three fields, then each attachment one tab deeper, then the list label, and
     * returns only that label.
     */
    public java.lang.String print(java.io.OutputStream out_stream, java.lang.String stab) throws java.io.IOException {
        StringBuffer buf = new StringBuffer();
        buf.append(stab+"message : "+message+"\n");
        buf.append(stab+"ml_doc : "+ml_doc+"\n");
        buf.append(stab+"cookie : "+cookie+"\n");
        out_stream.write(buf.toString().getBytes());
        buf = new StringBuffer();
        buf.append(stab+"list - attachment ");
        if (attachment != null)
            for (int i=0; i<attachment.size(); i++)
                attachment.get(i).print(out_stream, stab+"\t");
        out_stream.write(buf.toString().getBytes());
        return buf.toString();
    }

    public void flush(Socket s) throws Exception {
        // Locking the socket keeps two flushes that lock the same socket from interleaving their
        // bytes.
        synchronized(s) {
            OutputStream out = s.getOutputStream();
            byte messageData [] = encode();
            // The header's encode also sets its stream length and type to these values.
            byte head_data [] = head.encode(REP_MIME.getMessageID(), messageData.length);
            int sizedata = messageData.length;
            int sizehead = head_data.length;
            // Header and body go out in a single write.
            byte totalbyte [] = new byte[sizedata+sizehead];
            System.arraycopy(head_data, 0, totalbyte, 0, head_data.length);
            System.arraycopy(messageData, 0, totalbyte, head_data.length, messageData.length);
            out.write(totalbyte);
            out.flush();
        }
    }

    /**
     * Gives the same bytes flush writes, without needing a socket.
     */
    public byte[] getBytes() throws Exception {
        byte messageData [] = encode();
        byte head_data [] = head.encode(REP_MIME.getMessageID(), messageData.length);
        int sizedata = messageData.length;
        int sizehead = head_data.length;
        byte totalbyte [] = new byte[sizedata+sizehead];
        System.arraycopy(head_data, 0, totalbyte, 0, head_data.length);
        System.arraycopy(messageData, 0, totalbyte, head_data.length, messageData.length);
        return totalbyte;
    }

    /**
     * Fields are read in the order encode writes them.
     */
    public NetMessage decode(NetMessageHeader key, byte[] data) throws Exception {
        try {
            REP_MIME target_class = this;
            MessagePipe form = new MessagePipe(data );
            target_class.message = form.readMsgString(this.charset );
            target_class.ml_doc = form.readMsgString(this.charset );
            target_class.cookie = form.readMsgString(this.charset );
            target_class.attachment = (ArrayList<ATTACHMENT>)form.readMsgList(0 );
            return target_class;
        } catch (Exception e) {
            // A decode failure prints the trace and gives null, which readMessage passes on to its
            // caller.
            e.printStackTrace();
        }
        return null;
    }

    public byte[] encode() throws Exception {
        try {
            REP_MIME target_class = this;
            MessagePipe form = new MessagePipe();
            form.writeMsgString(target_class.message ,this.charset );
            form.writeMsgString(target_class.ml_doc ,this.charset );
            form.writeMsgString(target_class.cookie ,this.charset );
            form.writeMsgList(target_class.attachment);
            return form.getBytes();
        } catch (IOException ex) {
            // On an IOException the trace is printed, and null is returned in place of bytes.
            ex.printStackTrace();
        }
        return null;
    }

    public NetMessage handleRequest(IEntity ient) {
        return null;
    }

    /**
     * Both unique-ID methods assume the header is an MWIDGET_HEAD, which createMessageKey builds.
     */
    public java.lang.String getMessageUniqueID() {
        return ((MWIDGET_HEAD)head).getMessageUniqueID();
    }

    public java.lang.String setMessageUniqueID(java.lang.String bs) {
        return ((MWIDGET_HEAD)head).setMessageUniqueID(bs);
    }

	public String getMessage() {
		return message;
	}

	public String getMl_doc() {
		return ml_doc;
	}

	public String getCookie() {
		return cookie;
	}

	public ArrayList<ATTACHMENT> getAttachment() {
		return attachment;
	}

	public void setMessage(String value) {
		message = value;
	}

	public void setMl_doc(String value) {
		ml_doc = value;
	}

	public void setCookie(String value) {
		cookie = value;
	}

	public void setAttachment(ArrayList<ATTACHMENT> value) {
		attachment = value;
	}
}
