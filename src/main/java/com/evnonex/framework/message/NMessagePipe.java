/*
 * Serializes primitives, strings and arrays into a big-endian binary stream, and parses them back
 * from a byte array. A pipe works one way. The no-argument and OutputStream constructors set it up
 * for writing into out_buffer. The byte[] constructor sets it up for reading from data_buffer,
 * with icursor marking the next unread byte. Each writeMsg method encodes its value through the
 * static encoders (writeInt, writeLong and the rest) into an 8-byte scratch array, then copies it
 * to the stream. Each readMsg method checks the remaining length, decodes with the static readers
 * and advances icursor. The three name tables map a type keyword to the name of the matching
 * method.
 */
package com.evnonex.framework.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NMessagePipe {
  /**
   * Input for every readMsg method; it is null unless the byte[] constructor was used, so reading
   * on a writing pipe fails at the first length check.
   */
  private byte[] data_buffer;

  /**
   * Index of the next byte to read in data_buffer; each read advances it by exactly the bytes it
   * consumed, and writes never change it.
   */
  private int icursor;

  /**
   * Destination of every writeMsg call; it is null on a reading pipe, so writes there throw
   * NullPointerException.
   */
  private OutputStream out_buffer;

  /**
   * Scratch for every primitive write: eight bytes fit the widest type, each encoder fills it from
   * index 0, and only that type's width is copied to the stream, so leftovers from a wider earlier
   * value never go out.
   */
  private byte[] stack_size_buffer = new byte[8];

  /**
   * Thrown as-is by the bounds checks in the readMsg methods; since it is created with the pipe,
   * its stack trace points at construction, not at the failing read.
   */
  private Exception ecp = new Exception("MessagePipe Exception");

  /**
   * Maps a type keyword to the name of a reader that takes a byte array; looked up by
   * getReadBytesFunc, which gives null for an unknown keyword.
   */
  private static final HashMap<String, String> readbFuncs = new HashMap<String, String>(23);

  /**
   * Same keywords mapped to the instance readMsg method names, for getReadFunc.
   */
  private static final HashMap<String, String> readFuncs = new HashMap<String, String>(23);

  static {
    readbFuncs.put("byte", "readByte");
    readbFuncs.put("short", "readShort");
    readbFuncs.put("int", "readInt");
    readbFuncs.put("long", "readLong");
    readbFuncs.put("float", "readFloat");
    readbFuncs.put("double", "readDouble");
    readbFuncs.put("string", "readString");
    readbFuncs.put("fixed-string", "readFixedString");
    readbFuncs.put("bytes", "readByteArray");
    readbFuncs.put("vbytes", "readVariableByteArray");
    readbFuncs.put("shorts", "readShortArray");
    readbFuncs.put("ints", "readIntArray");
    readbFuncs.put("longs", "readLongArray");
    readbFuncs.put("floats", "readFloatArray");
    readbFuncs.put("doubles", "readDoubleArray");
    readbFuncs.put("strings", "readStringArray");
    readbFuncs.put("list", "readList");
    readbFuncs.put("object", "readObject");
    readFuncs.put("byte", "readMsgByte");
    readFuncs.put("short", "readMsgShort");
    readFuncs.put("int", "readMsgInt");
    readFuncs.put("long", "readMsgLong");
    readFuncs.put("float", "readMsgFloat");
    readFuncs.put("double", "readMsgDouble");
    readFuncs.put("string", "readMsgString");
    readFuncs.put("fixed-string", "readFixedMsgString");
    readFuncs.put("bytes", "readMsgByteArray");
    readFuncs.put("vbytes", "readMsgVariableByteArray");
    readFuncs.put("shorts", "readMsgShortArray");
    readFuncs.put("ints", "readMsgIntArray");
    readFuncs.put("longs", "readMsgLongArray");
    readFuncs.put("floats", "readMsgFloatArray");
    readFuncs.put("doubles", "readMsgDoubleArray");
    readFuncs.put("strings", "readMsgStringArray");
    readFuncs.put("list", "readMsgList");
    readFuncs.put("object", "readMsgObject");
  }

  /**
   * Writing pipe that collects output in memory, so getBytes can return it.
   */
  public NMessagePipe() {
    out_buffer = new ByteArrayOutputStream();
    icursor = 0;
  }

  /**
   * Writing pipe that streams into the caller's OutputStream; getBytes then only flushes it.
   */
  public NMessagePipe(OutputStream out_stream_buffer) {
    out_buffer = out_stream_buffer;
    icursor = 0;
  }

  /**
   * Reading pipe over the given array starting at offset 0; the array itself is kept, not copied,
   * so later changes to it are seen by reads.
   */
  public NMessagePipe(byte data[]) {
    data_buffer = data;
    icursor = 0;
  }

  /**
   * Returns the readMsg method name for a keyword, for example "ints" gives "readMsgIntArray", or
   * null when the keyword is not in the table.
   */
  public static String getReadFunc(String type_str) {
    return readFuncs.get(type_str);
  }

  /**
   * Maps a type keyword to a writeMsg method name; its keys match readFuncs one for one, so each
   * keyword names a write/read pair that uses the same byte layout.
   */
  private static final HashMap<String, String> writeFuncs = new HashMap<String, String>(23);

  static {
    writeFuncs.put("byte", "writeMsgByte");
    writeFuncs.put("short", "writeMsgShort");
    writeFuncs.put("int", "writeMsgInt");
    writeFuncs.put("long", "writeMsgLong");
    writeFuncs.put("float", "writeMsgFloat");
    writeFuncs.put("double", "writeMsgDouble");
    writeFuncs.put("string", "writeMsgString");
    writeFuncs.put("fixed-string", "writeFixedMsgString");
    writeFuncs.put("bytes", "writeMsgByteArray");
    writeFuncs.put("vbytes", "writeMsgVariableByteArray");
    writeFuncs.put("shorts", "writeMsgShortArray");
    writeFuncs.put("ints", "writeMsgIntArray");
    writeFuncs.put("longs", "writeMsgLongArray");
    writeFuncs.put("floats", "writeMsgFloatArray");
    writeFuncs.put("doubles", "writeMsgDoubleArray");
    writeFuncs.put("strings", "writeMsgStringArray");
    writeFuncs.put("list", "writeMsgList");
    writeFuncs.put("object", "writeMsgObject");
  }

  public static String getWriteFunc(String type_str) {
    return writeFuncs.get(type_str);
  }

  public static String getReadBytesFunc(String type_str) {
    return readbFuncs.get(type_str);
  }

  /**
   * A reading pipe has no stream and gets null.
   */
  public byte[] getBytes() throws IOException {
    if (out_buffer == null) return null;
    // In-memory output returns a copy of everything written so far; any other stream is only
    // flushed and gives null, because the pipe keeps no copy.
    if (out_buffer instanceof ByteArrayOutputStream) return ((ByteArrayOutputStream) out_buffer).toByteArray();
    if (out_buffer instanceof OutputStream) {
      out_buffer.flush();
      return null;
    }
    return null;
  }

  /**
   * Bytes consumed from data_buffer so far, not bytes written; on a writing pipe it stays 0.
   */
  public int length() {
    return icursor;
  }

  /**
   * Rewinds reading to the start of data_buffer so the same bytes can be parsed again; it does not
   * clear written output.
   */
  public void reset() {
    icursor = 0;
  }

  /**
   * OutputStream.write(int) keeps only the low 8 bits, so the byte goes out unchanged as a single
   * byte.
   */
  public void writeMsgByte(byte value) throws Exception {
    out_buffer.write(value);
  }

  public void writeMsgShort(short value) throws Exception {
    write_short(value);
  }

  public void writeMsgInt(int value) throws Exception {
    write_int(value);
  }

  public void writeMsgLong(long value) throws Exception {
    write_long(value);
  }

  public void writeMsgFloat(float value) throws Exception {
    write_float(value);
  }

  public void writeMsgDouble(double value) throws Exception {
    write_double(value);
  }

  /**
   * Writes a 4-byte big-endian length prefix, the same layout as write_int; the string and
   * variable byte array writers use it.
   */
  public void write_size(int size) throws Exception {
    writeInt(stack_size_buffer, 0, size);
    out_buffer.write(stack_size_buffer, 0, 4);
  }

  public void write_short(short v) throws Exception {
    writeShort(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, 2);
  }

  public void write_int(int v) throws Exception {
    writeInt(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, 4);
  }

  public void write_long(long v) throws Exception {
    writeLong(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, 8);
  }

  public void write_float(float v) throws Exception {
    writeFloat(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, 4);
  }

  public void write_double(double v) throws Exception {
    writeDouble(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, 8);
  }

  /**
   * Layout is a 4-byte byte count followed by the encoded bytes, so "abc" takes 7 bytes.
   */
  public void writeMsgString(String value) throws Exception {
    if (value != null) {
      // getBytes() uses the platform default charset, and the prefix counts encoded bytes, not
      // characters, so writer and reader must share that charset.
      byte v[] = value.getBytes();
      write_size(v.length);
      out_buffer.write(v, 0, v.length);
    } else {
      // Null is written as length 0. readMsgString turns any length of 0 or less into null, so an
      // empty string also reads back as null.
      write_size(0);
    }
  }
  
  /**
   * Writes exactly size bytes with no prefix; a size of 0 or less writes nothing.
   */
  public void writeFixedMsgString(String value,int size)throws Exception{
    if(size<=0)return;
    byte v[]=new byte[size];
    if(value!=null){
      byte b[]=value.getBytes();
      // Truncates by bytes, so a multi-byte character can be cut in half. Example: "abcdef" with
      // size 4 writes "abcd"; "ab" with size 4 writes a, b and the two zero bytes left in the new
      // array.
      int len=(b.length>size)?size:b.length; 
      System.arraycopy(b, 0, v, 0, len);
      out_buffer.write(v, 0, v.length);
    }else
      out_buffer.write(v, 0, v.length);      
  }

  /**
   * Fixed-length field with no prefix: writes len bytes when len is positive, and nothing
   * otherwise.
   */
  public void writeMsgByteArray(byte value[], int len) throws Exception {
    if ((value == null) || (len <= 0)) {
      if (value == null) {
        // For a null array, len padding bytes come from MessagePipe.nullBuffer in chunks of
        // MessagePipe.MAX_NULL_BUFFER; a remainder smaller than one chunk is written in a final
        // call.
        while (len > 0) {
          if (len < MessagePipe.MAX_NULL_BUFFER) {
            out_buffer.write(MessagePipe.nullBuffer, 0, len);
            break;
          } else {
            out_buffer.write(MessagePipe.nullBuffer, 0, MessagePipe.MAX_NULL_BUFFER);
            len = len - MessagePipe.MAX_NULL_BUFFER;
          }
        }
      }
      return;
    }
    // For a short array, all of it is written, then the remaining len - value.length bytes are
    // padded the same way. Example: 3 bytes with len 5 give the 3 bytes plus 2 padding bytes.
    if (len > value.length) {
      out_buffer.write(value, 0, value.length);
      len = len - value.length;
      // fix length.
      while (len > 0) {
        if (len < MessagePipe.MAX_NULL_BUFFER) {
          out_buffer.write(MessagePipe.nullBuffer, 0, len);
          break;
        } else {
          out_buffer.write(MessagePipe.nullBuffer, 0, MessagePipe.MAX_NULL_BUFFER);
          len = len - MessagePipe.MAX_NULL_BUFFER;
        }
      }
    } else {
      // An array at least len long has only its first len bytes written.
      out_buffer.write(value, 0, len);
    }
  }

  /**
   * Length-prefixed bytes; null and empty both write only a zero prefix and read back as null
   * through readMsgVariableByteArray.
   */
  public void writeMsgVariableByteArray(byte value[]) throws Exception {
    if (value != null) {
      write_size(value.length);
      out_buffer.write(value, 0, value.length);
    } else {
      write_size(0);
    }
  }

  /**
   * Fixed-count array with no length prefix: writes len 2-byte elements (none when len is 0 or
   * less), using 0 past the end of value or for a null value, so the reader must pass the same len
   * to readMsgShortArray. Example: {5} with len 3 writes 00 05 00 00 00 00.
   */
  public void writeMsgShortArray(short value[], int len) throws Exception {
    if (value != null) {
      for (int i = 0; i < len; i++) {
        if (i >= value.length) {
          writeShort(stack_size_buffer, 0, (short) 0);
        }
        else
          writeShort(stack_size_buffer, 0, value[i]);
        out_buffer.write(stack_size_buffer, 0, 2);
      }
    } else {
      for (int i = 0; i < len; i++) {
        writeShort(stack_size_buffer, 0, (short) 0);
        out_buffer.write(stack_size_buffer, 0, 2);
      }
    }
  }

  /**
   * Same fixed-count rule with 4-byte elements; {7} with len 3 writes 12 bytes holding 7, 0 and 0.
   */
  public void writeMsgIntArray(int value[], int len) throws Exception {
    if (value != null) {
      for (int i = 0; i < len; i++) {
        if (i >= value.length) {
          writeInt(stack_size_buffer, 0, 0);
        }
        else
          writeInt(stack_size_buffer, 0, value[i]);
        out_buffer.write(stack_size_buffer, 0, 4);
      }
    } else {
      for (int i = 0; i < len; i++) {
        writeInt(stack_size_buffer, 0, 0);
        out_buffer.write(stack_size_buffer, 0, 4);
      }
    }
  }

  /**
   * Same fixed-count rule with 8-byte elements.
   */
  public void writeMsgLongArray(long value[], int len) throws Exception {
    if (value != null) {
      for (int i = 0; i < len; i++) {
        if (i >= value.length) {
          writeLong(stack_size_buffer, 0, 0);
        }
        else
          writeLong(stack_size_buffer, 0, value[i]);
        out_buffer.write(stack_size_buffer, 0, 8);
      }
    } else {
      for (int i = 0; i < len; i++) {
        writeLong(stack_size_buffer, 0, 0);
        out_buffer.write(stack_size_buffer, 0, 8);
      }
    }
  }

  /**
   * Same rule with 4-byte IEEE 754 bit patterns from writeFloat; missing elements become 0.0f.
   */
  public void writeMsgFloatArray(float value[], int len) throws Exception {
    if (value != null) {
      for (int i = 0; i < len; i++) {
        if (i >= value.length)
          writeFloat(stack_size_buffer, 0, 0.0f);
        else
          writeFloat(stack_size_buffer, 0, value[i]);
        out_buffer.write(stack_size_buffer, 0, 4);
      }
    } else {
      for (int i = 0; i < len; i++) {
        writeFloat(stack_size_buffer, 0, 0.0f);
        out_buffer.write(stack_size_buffer, 0, 4);
      }
    }
  }

  /**
   * Same rule with 8-byte IEEE 754 bit patterns; missing elements become 0.0.
   */
  public void writeMsgDoubleArray(double value[], int len) throws Exception {
    if (value != null) {
      for (int i = 0; i < len; i++) {
        if (i >= value.length)
          writeDouble(stack_size_buffer, 0, 0.0);
        else
          writeDouble(stack_size_buffer, 0, value[i]);
        out_buffer.write(stack_size_buffer, 0, 8);
      }
    } else {
      for (int i = 0; i < len; i++) {
        writeDouble(stack_size_buffer, 0, 0.0);
        out_buffer.write(stack_size_buffer, 0, 8);
      }
    }
  }

  public void writeMsgObject(MessageAbstractObject obj) throws Exception {
  }

  /**
   * Writes a 4-byte element count, then passes each element to writeMsgObject in list order. A
   * null list is written as count 0, like an empty one.
   */
  public void writeMsgList(ArrayList<MessageAbstractObject> list) throws Exception {
    if (list == null) {
      writeMsgInt(0);
      return;
    }
    int len = list.size();
    writeMsgInt(len);
    if (len == 0) return;
    for (int i = 0; i < len; i++) {
      MessageAbstractObject o = list.get(i);
      writeMsgObject(o);
    }
  }

  /**
   * Each fixed-width readMsg method first checks that its width fits after icursor. If not, it
   * throws ecp without moving the cursor; otherwise it decodes and advances by that width.
   */
  public byte readMsgByte() throws Exception {
    if (data_buffer.length < (icursor + 1)) throw ecp;
    byte ret = data_buffer[icursor++];
    return ret;
  }

  public short readMsgShort() throws Exception {
    if (data_buffer.length < (icursor + 2)) throw ecp;
    short ret = readShort(data_buffer, icursor);
    icursor += 2;
    return ret;
  }

  public int readMsgInt() throws Exception {
    if (data_buffer.length < (icursor + 4)) throw ecp;
    int ret = readInt(data_buffer, icursor);
    icursor += 4;
    return ret;
  }

  public long readMsgLong() throws Exception {
    if (data_buffer.length < (icursor + 8)) throw ecp;
    long ret = readLong(data_buffer, icursor);
    icursor += 8;
    return ret;
  }

  public float readMsgFloat() throws Exception {
    if (data_buffer.length < (icursor + 4)) throw ecp;
    float ret = readFloat(data_buffer, icursor);
    icursor += 4;
    return ret;
  }

  public double readMsgDouble() throws Exception {
    if (data_buffer.length < (icursor + 8)) throw ecp;
    double ret = readDouble(data_buffer, icursor);
    icursor += 8;
    return ret;
  }

  /**
   * Unlike the fixed-width readers, there is no ecp check here: a missing prefix fails in readInt,
   * and a length past the end makes the String constructor throw IndexOutOfBoundsException.
   */
  public String readMsgString() throws Exception {
    int len = readInt(data_buffer, icursor);
    // The cursor moves past the prefix before the length test, so a zero or negative length
    // consumes exactly 4 bytes and returns null.
    icursor += 4;
    if (len <= 0) return null;
    // Decodes with the platform default charset, matching writeMsgString.
    String ret = new String(data_buffer, icursor, len);
    icursor += len;
    return ret;
  }
  
  /**
   * Consumes exactly size bytes, then trims. That strips the zero padding left by
   * writeFixedMsgString, but also any real leading or trailing spaces. A size of 0 or less reads
   * nothing and returns null.
   */
  public String readFixedMsgString(int size)throws Exception{
    if(size<=0)return null;
    String ret=new String(data_buffer,icursor,size);
    icursor+=size;    
    return ret.trim();
  }

  /**
   * Compares in long arithmetic so that a large count times its width cannot wrap. Example:
   * 300,000,000 longs need 2,400,000,000 bytes; as an int that product is negative and would pass,
   * but as a long it exceeds any array and throws ecp.
   */
  private void ensureAvailable(long need) throws Exception {
    if (need > (long) data_buffer.length - icursor) throw ecp;
  }

  /**
   * A len of 0 or less returns null and leaves the cursor; otherwise the bytes are copied into a
   * new array, so later changes to data_buffer do not affect the result.
   */
  public byte[] readMsgByteArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable(len);
    byte ret[] = new byte[len];
    System.arraycopy(data_buffer, icursor, ret, 0, len);
    icursor += len;
    return ret;
  }

  /**
   * Reads the prefix written by writeMsgVariableByteArray; a prefix of 0 returns null after
   * consuming only those 4 bytes.
   */
  public byte[] readMsgVariableByteArray() throws Exception {
    int len = readMsgInt();
    if (len <= 0) return null;
    return readMsgByteArray(len);
  }

  /**
   * Counterpart of writeMsgShortArray: the caller supplies len because the stream carries none.
   * The whole span is checked before allocating, so a bad len throws ecp instead of reading part
   * way.
   */
  public short[] readMsgShortArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable((long) len * 2);
    short ret[] = new short[len];
    for (int i = 0; i < len; i++) {
      ret[i] = readShort(data_buffer, icursor);
      icursor += 2;
    }
    return ret;
  }

  /**
   * Same pattern with 4-byte elements.
   */
  public int[] readMsgIntArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable((long) len * 4);
    int ret[] = new int[len];
    for (int i = 0; i < len; i++) {
      ret[i] = readInt(data_buffer, icursor);
      icursor += 4;
    }
    return ret;
  }

  /**
   * Same pattern with 8-byte elements.
   */
  public long[] readMsgLongArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable((long) len * 8);
    long ret[] = new long[len];
    for (int i = 0; i < len; i++) {
      ret[i] = readLong(data_buffer, icursor);
      icursor += 8;
    }
    return ret;
  }

  /**
   * Each element is rebuilt from its 4-byte bit pattern by readFloat.
   */
  public float[] readMsgFloatArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable((long) len * 4);
    float ret[] = new float[len];
    for (int i = 0; i < len; i++) {
      ret[i] = readFloat(data_buffer, icursor);
      icursor += 4;
    }
    return ret;
  }

  /**
   * Each element is rebuilt from its 8-byte bit pattern by readDouble.
   */
  public double[] readMsgDoubleArray(int len) throws Exception {
    if (len <= 0) return null;
    ensureAvailable((long) len * 8);
    double ret[] = new double[len];
    for (int i = 0; i < len; i++) {
      ret[i] = readDouble(data_buffer, icursor);
      icursor += 8;
    }
    return ret;
  }

  /**
   * Reads a 4-byte length and, when it is positive, a further 4-byte id. The cursor moves 4 or 8
   * bytes, and the result is null in every case.
   */
  public MessageAbstractObject readMsgObject() throws Exception {
    int objLen = readInt(data_buffer, icursor);
    icursor += 4;
    MessageAbstractObject obj = null;
    if (objLen > 0) {
      // object id is read and skipped; no object is built from it
      readInt(data_buffer, icursor);
      icursor += 4;
    }
    return obj;
  }

  /**
   * Reads a count and calls readMsgObject that many times, keeping only non-null results, so the
   * list can be shorter than the count. A zero or negative count gives an empty list after
   * consuming 4 bytes.
   */
  public ArrayList<MessageAbstractObject> readMsgList() throws Exception {
    int len = readInt(data_buffer, icursor);
    icursor += 4;
    ArrayList<MessageAbstractObject> ret = new ArrayList<MessageAbstractObject>();
    for (int i = 0; i < len; i++) {
      MessageAbstractObject obj = readMsgObject();
      if (obj != null) ret.add(obj);
    }
    return ret;
  }

  /**
   * Has no length check; an offset outside the array raises ArrayIndexOutOfBoundsException.
   */
  public static byte readByte(byte bin[], int offset) throws Exception {
    return bin[offset];
  }

  /**
   * Big-endian: bin[offset] is the most significant byte. Each byte is masked with 0xff so that
   * its sign is not spread over the higher bits.
   */
  public static long readLong(byte bin[], int offset) throws Exception {
    long l = 0;
    if (bin.length >= (offset + 8)) {
      l = ((((long) bin[offset + 0] & 0xff) << 56) | (((long) bin[offset + 1] & 0xff) << 48)
          | (((long) bin[offset + 2] & 0xff) << 40) | (((long) bin[offset + 3] & 0xff) << 32)
          | (((long) bin[offset + 4] & 0xff) << 24) | (((long) bin[offset + 5] & 0xff) << 16) | (((long) bin[offset + 6] & 0xff) << 8) | (bin[offset + 7] & 0xff));
    } else {
      throw new Exception("ByteFormat : Invalid Length-readLong()");
    }
    return l;
  }

  /**
   * Example: bytes 00 00 01 02 give (1 << 8) | 2 = 258; bytes FF FF FF FE give -2.
   */
  public static int readInt(byte bin[], int offset) throws Exception {
    int l = 0;
    if (bin.length >= (offset + 4)) {
      l = (((bin[offset + 0] & 0xff) << 24) | ((bin[offset + 1] & 0xff) << 16) | ((bin[offset + 2] & 0xff) << 8) | (bin[offset + 3] & 0xff));
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
    return l;
  }

  /**
   * Reinterprets the 8 big-endian bytes from readLong as IEEE 754 bits; this is the inverse of
   * writeDouble.
   */
  public static double readDouble(byte bin[], int offset) throws Exception {
    long l = 0;
    if (bin.length >= (offset + 8)) {
      l = readLong(bin, offset);
      return Double.longBitsToDouble(l);
    } else {
      throw new Exception("ByteFormat : Invalid Length-readDouble");
    }
  }

  /**
   * Reinterprets the 4 big-endian bytes from readInt as IEEE 754 bits; this is the inverse of
   * writeFloat.
   */
  public static float readFloat(byte bin[], int offset) throws Exception {
    int l = 0;
    if (bin.length >= (offset + 4)) {
      l = readInt(bin, offset);
      return Float.intBitsToFloat(l);
    } else {
      throw new Exception("ByteFormat : Invalid Length-readFloat");
    }
  }

  /**
   * Builds the 16-bit value in an int and casts it, so bytes FF FE give -2.
   */
  public static short readShort(byte bin[], int offset) throws Exception {
    short l = 0;
    if (bin.length >= (offset + 2)) {
      l = (short) (((bin[offset + 0] & 0xff) << 8) | (bin[offset + 1] & 0xff));
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
    return l;
  }

  /**
   * Writes the most significant byte first. The shifts may sign-extend, but the cast to byte keeps
   * only the low 8 bits, so each slot gets exactly one byte of the value.
   */
  public static void writeLong(byte bout[], int offset, long value) throws Exception {
    if (bout.length < (offset + 8)) throw new Exception("ByteFormat : Invalid Length");
    bout[offset + 0] = (byte) ((value & 0xFFFFFFFFFFFFFFFFl) >> 56);
    bout[offset + 1] = (byte) ((value & 0xFF000000000000l) >> 48);
    bout[offset + 2] = (byte) ((value & 0xFF0000000000l) >> 40);
    bout[offset + 3] = (byte) ((value & 0xFF00000000l) >> 32);
    bout[offset + 4] = (byte) ((value & 0xFF000000l) >> 24);
    bout[offset + 5] = (byte) ((value & 0xFF0000l) >> 16);
    bout[offset + 6] = (byte) ((value & 0xFF00l) >> 8);
    bout[offset + 7] = (byte) (value & 0xFFl);
  }

  /**
   * Example: 258 becomes 00 00 01 02, and -2 becomes FF FF FF FE.
   */
  public static void writeInt(byte bout[], int offset, int value) throws Exception {
    if (bout.length < (offset + 4)) throw new Exception("ByteFormat : Invalid Length");
    bout[offset + 0] = (byte) ((value & 0xFFFFFFFF) >> 24);
    bout[offset + 1] = (byte) ((value & 0xFF0000) >> 16);
    bout[offset + 2] = (byte) ((value & 0xFF00) >> 8);
    bout[offset + 3] = (byte) (value & 0xFF);
  }

  /**
   * Double.doubleToLongBits maps every NaN to one canonical pattern, so NaN payloads are not kept.
   */
  public static void writeDouble(byte bout[], int offset, double dvalue) throws Exception {
    long value = Double.doubleToLongBits(dvalue);
    writeLong(bout, offset, value);
  }

  public static void writeFloat(byte bout[], int offset, float fvalue) throws Exception {
    int value = Float.floatToIntBits(fvalue);
    writeInt(bout, offset, value);
  }

  /**
   * The short is widened to int before masking, so -1 becomes FF FF.
   */
  public static void writeShort(byte bout[], int offset, short value) throws Exception {
    if (bout.length < (offset + 2)) throw new Exception("ByteFormat : Invalid Length");
    bout[offset + 0] = (byte) ((value & 0xFF00) >> 8);
    bout[offset + 1] = (byte) (value & 0xFF);
  }

}
