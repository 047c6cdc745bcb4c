/*
 * Abstract base for a network message: a NetMessageHeader in head plus an optional charset name.
 * Subclasses supply how headers are created, how bodies are encoded and decoded, and how a request
 * is handled against an IEntity.
 */
package com.evnonex.framework.message;

import com.evnonex.framework.service.IEntity;
import com.evnonex.framework.servlet.messaging.MessageObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Base class for messages exchanged over the network protocol.
 */
public abstract class NetMessage {

  public NetMessageHeader head = null;

  public String charset = null;

  /**
   * Calls the abstract createMessageKey from the constructor, so it runs before any subclass field
   * initializers.
   */
  public NetMessage() {
    head = createMessageKey();
  }

  /**
   * Builds a message derived from req: the header comes from createMessageKey(req.head) and the
   * charset is copied; req must not be null.
   */
  public NetMessage(NetMessage req) {
    head = createMessageKey(req.head);
    charset = req.charset;
  }

  protected NetMessage(NetMessageHeader key) {
    head = key;
  }

  public static void init() {
    MessageObject.init();
  }

  public abstract NetMessage createInstance(NetMessageHeader hkey);

  /**
   * Stores the name upper-cased, so "utf-8" and "UTF-8" give the same getCharSet result.
   */
  public void setCharSet(String charset) {
    if (charset == null) this.charset = null;
    else
      this.charset = charset.toUpperCase();
  }

  public String getCharSet() {
    return this.charset;
  }

  public abstract String getMessageUniqueID();

  public abstract String setMessageUniqueID(String uniqueId);

  public abstract String print(OutputStream out, String style) throws IOException;

  protected abstract NetMessageHeader createMessageKey();

  protected abstract NetMessageHeader createMessageKey(NetMessageHeader rk);

  public abstract void flush(Socket socket) throws Exception;

  public byte[] getBytes() throws Exception {
    return null;
  }

  public abstract NetMessage decode(NetMessageHeader key, byte[] body) throws Exception;

  public abstract byte[] encode() throws Exception;

  public abstract NetMessage handleRequest(IEntity entity);

}
