/*
 * Abstract message header holding the owning session, a stream version (16 by default), a stream
 * code and a body length; subclasses define the wire layout through encode and decode. Static
 * helpers convert ints to and from fixed-width ASCII decimal fields.
 */
package com.evnonex.framework.message;

public abstract class NetMessageHeader implements Protocol {

  public static final byte REQ = (byte) 0x01;

  public static final byte RES = (byte) 0x02;

  public static final byte SEND = (byte) 0x03;

  public String ownerSession = null;

  public int messageStreamVersion = 16;

  public int messageStreamCode = 0;

  public int messageStreamLength = 0;

  public NetMessageHeader() {
  }

  public NetMessageHeader(int streamID) {
    messageStreamCode = streamID;
  }

  public abstract void decode(byte[] buffer) throws Exception;

  public abstract byte[] encode(int bodyLen, int protocolFace) throws Exception;

  public int getMessageStreamID() {
    return messageStreamCode;
  }

  public void setMessageStreamID(int streamID) {
    messageStreamCode = streamID;
  }

  public abstract int length();

  /**
   * Adds up digits from the right, taking each byte as a character minus '0' (48). There is no
   * validation, so non-digit bytes give meaningless values. Example: '0','4','2' gives 42.
   */
  public static int getBytes2IntValue2(byte[] bytevalue) {
    int value = 0;
    int temp = 1;
    int len = bytevalue.length;
    for (int i = len - 1; i >= 0; i--) {
      value += (bytevalue[i] - 48) * temp;
      temp *= 10;
    }
    return value;
  }

  /**
   * Right-aligns the decimal text and pads on the left with '0'; text longer than lenByte keeps
   * only its leading characters. Example: lenByte 5 and 42 give "00042"; lenByte 2 and 12345 give
   * "12".
   */
  public static byte[] getIntValue2Bytes2(int lenByte, int intValue) {
    byte[] bytevalue = new byte[lenByte];
    String strValue = "" + intValue;
    int strlength = strValue.length();
    if (strlength <= lenByte) {
      for (int i = 0; i < lenByte - strlength; i++)
        bytevalue[i] = 48;
      byte[] temp = strValue.getBytes();
      System.arraycopy(temp, 0, bytevalue, lenByte - strlength, strlength);
    } else {
      byte[] temp = strValue.getBytes();
      System.arraycopy(temp, 0, bytevalue, 0, lenByte);
    }
    return bytevalue;
  }

  /**
   * Trimming removes spaces and trailing zero bytes before Integer.parseInt, so fields from
   * getIntValue2Bytes parse. Any other non-digit content throws NumberFormatException.
   */
  public static int getBytes2IntValue(byte[] bytevalue) {
    String str = new String(bytevalue).trim();
    return Integer.parseInt(str);
  }

  /**
   * Left-aligns the text and leaves the rest as zero bytes. Example: lenByte 5 and 42 give
   * '4','2',0,0,0.
   */
  public static byte[] getIntValue2Bytes(int lenByte, int intValue) {
    byte[] bytevalue = new byte[lenByte];
    String strValue = "" + intValue;
    int strlength = strValue.length();
    byte[] temp = strValue.getBytes();
    System.arraycopy(temp, 0, bytevalue, 0, strlength > lenByte ? lenByte : strlength);
    return bytevalue;
  }

}
