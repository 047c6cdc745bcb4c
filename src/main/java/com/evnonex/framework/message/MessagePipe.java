package com.evnonex.framework.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 消息流基础代码库类.
 */
public class MessagePipe {
	/**
	 * Platform default charset name. The string methods skip the named-charset path when the
	 * requested name equals it exactly (compareTo is case-sensitive). It is public and non-final,
	 * so changing it alters that choice for every pipe.
	 */
	public static String defaultCharSet = Charset.defaultCharset().name();

	/**
	 * Chunk size for zero padding; longer padding goes out in several writes of at most this many
	 * bytes.
	 */
	public static final int MAX_NULL_BUFFER = 1024;

	/**
	 * Source of zero bytes for padding writes; this class only reads from it.
	 */
	public static final byte nullBuffer[] = new byte[MAX_NULL_BUFFER];

	/**
	 * One shared exception instance thrown by the bounds-checked reads; its stack trace is the one
	 * captured when the pipe was built, not at the throw site.
	 */
	private Exception ecp = new Exception("MessagePipe Exception");

	/**
	 * Input bytes for the read side, set only by the byte[] constructor, so readMsg* calls need a
	 * pipe built that way.
	 */
	private byte data_buffer[];

	/**
	 * Sink for the write side; it is null in a pipe built from byte[], so writeMsg* calls need one
	 * of the other two constructors.
	 */
	private OutputStream out_buffer;

	/**
	 * Read offset into data_buffer, advanced by each read by the bytes it consumed; writes never
	 * change it.
	 */
	private int icursor;

	/**
	 * Scratch array that fixed-width writes fill with the static writers before copying to
	 * out_buffer; 8 bytes fits the widest value (long or double). Calls on one instance must not
	 * overlap, since they all share it.
	 */
	private byte stack_size_buffer[] = new byte[8];
	//读取普通类型
	private static final HashMap<String, String> readbFuncs = new HashMap(24);
	//读取压缩类型信息的函数
	private static final HashMap<String, String> readFuncs;
	//写入压缩类型信息的函数
	private static final HashMap<String, String> writeFuncs;

	/**
	 * Codes for the width of the element-count prefix in writeMsgListNotNull/readMsgListNotNull:
	 * 4, 1, 2 or 8 bytes. Any other code falls back to a 4-byte int.
	 */
	public static final int LT_INT = 0;
	public static final int LT_BYTE = 1;
	public static final int LT_SHORT = 2;
	public static final int LT_LONG = 3;
	

	static {
		// 普通类型的映射表
		readbFuncs.put("byte", "readByte");
		// Keys are type names and values are method names held as strings, so renaming a method
		// means changing its entry here too.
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

		// Table of instance read methods; it adds a listNN key that readbFuncs lacks, for the list
		// form whose elements carry no type tag.
		readFuncs = new HashMap(24);
		// 压缩类型的映射表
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
		readFuncs.put("listNN", "readMsgListNotNull");
		readFuncs.put("object", "readMsgObject");

		// Holds the same 19 keys as readFuncs, so looking up one key in both tables pairs a writer
		// with its matching reader.
		writeFuncs = new HashMap(24);
		// 压缩类型的映射表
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
		writeFuncs.put("listNN", "writeMsgListNotNull");
		writeFuncs.put("object", "writeMsgObject");
		
	}

	/**
	 * 本地序列化.
	 *
	 */
	public MessagePipe() {
		// In-memory sink, so getBytes can return the encoded bytes afterwards.
		out_buffer = new ByteArrayOutputStream();
		icursor = 0;
	}
	
	
	public MessagePipe(OutputStream out_stream_buffer) {
		// Bytes go straight to the caller's stream; getBytes then only flushes it and returns
		// null.
		out_buffer = out_stream_buffer;
		icursor = 0;
	}


	public MessagePipe(byte[] data) {
		// The caller's array is stored by reference, so changes the caller makes to it during
		// decoding are seen by later reads.
		data_buffer = data;
		icursor = 0;
	}

	/** * 获取压缩字符类型的函数. */
	public static String getReadFunc(String type_str) {
		// Returns null for a key that is not in the table.
		return readFuncs.get(type_str);
	}

	/** * 获取压缩字符类型的函数. */
	public static String getWriteFunc(String type_str) {
		return writeFuncs.get(type_str);
	}
	/** * 获取普通字符类型的函数. */
	public static String getReadBytesFunc(String type_str) {
		return readbFuncs.get(type_str);
	}

	public byte[] getBytes () throws IOException
	{
		// A read-side pipe has no sink, so there is nothing to return.
		if(null == out_buffer)
			return null;
		if(out_buffer instanceof ByteArrayOutputStream)
		{
			// Returns every byte written since construction; reset and icursor do not affect it.
			return ((ByteArrayOutputStream)out_buffer).toByteArray();
		}
		else if(out_buffer instanceof OutputStream)
		{
			// Other streams are only flushed; the caller gets null and must take the bytes from
			// its own stream.
			out_buffer.flush();
		}
		return null;
	}
	
	public int length ()
	{
		// Counts only bytes consumed by reads; in a write pipe it stays 0.
		return icursor;
	}
	
	public void reset ()
	{
		// Rewinds reading to the start of data_buffer; it does not clear written output.
		icursor = 0;
	}
	
	public static byte readByte(byte[] bin, int offset) throws Exception {
		// No length test here beyond the array's own index check.
		return bin[offset];
	}

	public static short readShort(byte[] bin, int offset) throws Exception {
		short toret;
		// Little-endian: the byte at offset is the low byte, so {0x34, 0x12} gives 0x1234. Masking
		// with 0xff stops a negative byte from sign-extending over the other byte.
		if (bin.length >= offset + 2)
			toret = (short) (((0x00ff & bin[offset + 1]) << 8) | ((0x00ff & bin[offset + 0]) << 0));
		else
			throw new Exception("ByteFormat : Invalid Length");
		return toret;
	}

	public static int readInt(byte[] bin, int offset) throws Exception {
		int toret;
		// Four bytes, low byte first, so {0x01, 0x00, 0x00, 0x00} gives 1. The >= test lets a
		// value end exactly at the array end.
		if (bin.length >= offset + 4)
			toret = ((0x000000ff & bin[offset + 3]) << 24)
					| ((0x000000ff & bin[offset + 2]) << 16)
					| ((0x000000ff & bin[offset + 1]) << 8)
					| ((0x000000ff & bin[offset + 0]) << 0);
		else
			throw new Exception("ByteFormat : Invalid Length : " + bin);
		return toret;
	}

	public static long readLong(byte[] bin, int offset) throws Exception {
		long toret;
		// The mask is a long literal, so each byte is widened to long before shifting. With an int
		// mask, shifts of 32 or more would wrap around instead of reaching the high bytes.
		if (bin.length >= offset + 8)
			toret = ((0x00000000000000ffL & bin[offset + 7]) << 56)
					| ((0x00000000000000ffL & bin[offset + 6]) << 48)
					| ((0x00000000000000ffL & bin[offset + 5]) << 40)
					| ((0x00000000000000ffL & bin[offset + 4]) << 32)
					| ((0x00000000000000ffL & bin[offset + 3]) << 24)
					| ((0x00000000000000ffL & bin[offset + 2]) << 16)
					| ((0x00000000000000ffL & bin[offset + 1]) << 8)
					| ((0x00000000000000ffL & bin[offset + 0]) << 0);
		else
			throw new Exception("ByteFormat : Invalid Length-readLong()");
		return toret;
	}

	public static float readFloat(byte[] bin, int offset) throws Exception {
		// Reinterprets the 4 stored bits as an IEEE 754 float, the inverse of writeFloat.
		return Float.intBitsToFloat(readInt(bin, offset));
	}

	public static double readDouble(byte[] bin, int offset) throws Exception {
		return Double.longBitsToDouble(readLong(bin, offset));
	}

	public static void writeShort(byte[] bout, int offset, short value)
			throws Exception {
		if (bout.length >= offset + 2) {
			// Inverse of readShort: the low byte goes to offset and the high byte to offset+1, so
			// 0x1234 stores 0x34 then 0x12.
			bout[offset + 1] = (byte) ((value & 0xFF00) >> 8);
			bout[offset + 0] = (byte) ((value & 0x00FF) >> 0);
		} else
			throw new Exception("ByteFormat : Invalid Length");
	}

	public static void writeInt(byte[] bout, int offset, int value)
			throws Exception {
		if (bout.length >= offset + 4) {
			// The arithmetic shift can copy sign bits into the upper bits, but the byte cast keeps
			// only the low 8, so each slot gets exactly one byte.
			bout[offset + 3] = (byte) ((value & 0xFF000000) >> 24);
			bout[offset + 2] = (byte) ((value & 0x00FF0000) >> 16);
			bout[offset + 1] = (byte) ((value & 0x0000FF00) >> 8);
			bout[offset + 0] = (byte) ((value & 0x000000FF) >> 0);
		} else
			throw new Exception("ByteFormat : Invalid Length");
	}

	public static void writeLong(byte[] bout, int offset, long value)
			throws Exception {
		if (bout.length >= offset + 8) {
			// The most significant byte lands in slot offset+7, matching readLong's order.
			bout[offset + 7] = (byte) ((value & 0xFF00000000000000L) >> 56);
			bout[offset + 6] = (byte) ((value & 0x00FF000000000000L) >> 48);
			bout[offset + 5] = (byte) ((value & 0x0000FF0000000000L) >> 40);
			bout[offset + 4] = (byte) ((value & 0x000000FF00000000L) >> 32);
			bout[offset + 3] = (byte) ((value & 0x00000000FF000000L) >> 24);
			bout[offset + 2] = (byte) ((value & 0x0000000000FF0000L) >> 16);
			bout[offset + 1] = (byte) ((value & 0x000000000000FF00L) >> 8);
			bout[offset + 0] = (byte) ((value & 0x00000000000000FFL) >> 0);
		} else
			throw new Exception("ByteFormat : Invalid Length");
	}

	public static void writeFloat(byte[] bout, int offset, float fvalue)
			throws Exception {
		// floatToIntBits maps every NaN to one canonical bit pattern, so NaN payloads are not
		// kept.
		int ivalue = Float.floatToIntBits(fvalue);
		writeInt(bout, offset, ivalue);
	}

	public static void writeDouble(byte[] bout, int offset, double dvalue)
			throws Exception {
		// doubleToLongBits likewise stores every NaN as the canonical NaN.
		long lvalue = Double.doubleToLongBits(dvalue);
		writeLong(bout, offset, lvalue);
	}

	/************************************* 序列化 *************************************/
	public void write_size(int size) throws Exception {
		// Length prefixes are 4-byte little-endian ints, the same encoding as writeMsgInt.
		writeInt(stack_size_buffer, 0, size);
		out_buffer.write(stack_size_buffer, 0, 4);
	}

	public void writeMsgByte(byte value) throws Exception {
		// OutputStream.write(int) keeps only the low 8 bits, so the byte goes out unchanged.
		out_buffer.write(value);
	}

	public void writeMsgShort(short v) throws Exception {
		// Fills the first 2 scratch bytes and copies only those; leftover scratch bytes from
		// earlier calls are never written.
		writeShort(stack_size_buffer, 0, v);
		out_buffer.write(stack_size_buffer, 0, 2);
	}

	public void writeMsgInt(int v) throws Exception {
		writeInt(stack_size_buffer, 0, v);
		out_buffer.write(stack_size_buffer, 0, 4);
	}

	public void writeMsgLong(long v) throws Exception {
		writeLong(stack_size_buffer, 0, v);
		out_buffer.write(stack_size_buffer, 0, 8);
	}

	public void writeMsgFloat(float v) throws Exception {
		writeFloat(stack_size_buffer, 0, v);
		out_buffer.write(stack_size_buffer, 0, 4);
	}

	public void writeMsgDouble(double v) throws Exception {
		writeDouble(stack_size_buffer, 0, v);
		out_buffer.write(stack_size_buffer, 0, 8);
	}

	public void writeMsgString(String value) throws Exception {
		// UTF-8 is the default on the wire, matched by readMsgString().
		writeMsgString(value, "UTF-8");
	}

	public void writeMsgString(String value, String charset) throws Exception {
		if (null == value) {
			// Null writes a zero length. An empty string also gives zero, and readMsgString
			// returns null for both.
			write_size(0);
		} else {
			byte v[] = null;
			// When charset is null or exactly equals defaultCharSet, the platform encoder is used.
			// So a null charset means the platform default, not UTF-8.
			if ((null != charset) && (0 != charset.compareTo(defaultCharSet)))
				v = value.getBytes(charset);
			else
				v = value.getBytes();
			write_size(v.length);
			out_buffer.write(v, 0, v.length);
		}
	}

	public void writeFixedMsgString(String value, int size, String charSet) throws Exception {
		// A non-positive size writes nothing; readFixedMsgString likewise reads nothing and
		// returns null.
		if(size <= 0)
			return;
		// The field is always exactly size bytes. "ab" with size 5 writes 'a','b',0,0,0, and a
		// 7-byte encoding with size 5 keeps only its first 5 bytes, which can split a multibyte
		// character.
		byte v[] = new byte[size];
		if(null != value){
			final byte cv[];
			if ((null != charSet) && (0!= charSet.compareTo(defaultCharSet)))
				cv = value.getBytes(charSet);
			else
				cv = value.getBytes();
			int len = cv.length > size ? size : cv.length;
               System.arraycopy(cv, 0, v, 0, len);
			out_buffer.write(v, 0, v.length);
		}else{
			out_buffer.write(v, 0, v.length);
		}
	}

	public void writeMsgByteArray(byte[] value, int len) throws Exception {
		// Writes exactly len bytes with no length prefix, so the reader must already know len. A
		// null value gives len zero bytes; len <= 0 with a non-null value writes nothing.
		if ((null == value) || (0 >= len)) {
			if (null == value) {
				while (len > 0) {
					// Padding goes out in chunks from nullBuffer: len 2500 with a null value
					// writes 1024, 1024, then 452 zeros.
					if (len < MAX_NULL_BUFFER) {
						out_buffer.write(nullBuffer, 0, len);
						break;
					} else {
						out_buffer.write(nullBuffer, 0, MAX_NULL_BUFFER);
						len = len - MAX_NULL_BUFFER;
					}
				}
			}
		} else {
			// A shorter value is written whole and then zero-padded: 3 bytes with len 1500 writes
			// 3 bytes, then 1024 and 473 zeros.
			if (len > value.length) {
				out_buffer.write(value, 0, value.length);
				len = len - value.length;
				while (len > 0) {
					if (len < MAX_NULL_BUFFER) {
						out_buffer.write(nullBuffer, 0, len);
						break;
					} else {
						out_buffer.write(nullBuffer, 0, MAX_NULL_BUFFER);
						len = len - MAX_NULL_BUFFER;
					}
				}
			} else {
				// A longer value is truncated to its first len bytes.
				out_buffer.write(value, 0, len);
			}
		}
	}

	public void writeMsgVariableByteArray(byte[] value) throws Exception {
		// Writes a 4-byte length and then the bytes. Null and empty both write length 0 and read
		// back as null through readMsgVariableByteArray.
		if (null == value) {
			write_size(0);
		} else {
			write_size(value.length);
			out_buffer.write(value, 0, value.length);
		}
	}

	/**
	 * Writes exactly len shorts of 2 bytes each: zeros past value.length, elements past len
	 * dropped, and len zeros when value is null.
	 */
	public void writeMsgShortArray(short[] value, int len) throws Exception {
		if (null == value) {
			for (int i = 0; i < len; i++) {
				writeShort(stack_size_buffer, 0, (short) 0);
				out_buffer.write(stack_size_buffer, 0, 2);
			}
		} else {
			for (int i = 0; i < len; i++) {
				if (i >= value.length) {
					writeShort(stack_size_buffer, 0, (short) 0);
				} else {
					writeShort(stack_size_buffer, 0, value[i]);
				}
				out_buffer.write(stack_size_buffer, 0, 2);
			}
		}
	}

	/**
	 * Same rule at 4 bytes each, so the field is always 4*len bytes for non-negative len.
	 */
	public void writeMsgIntArray(int[] value, int len) throws Exception {
		if (null == value) {
			for (int i = 0; i < len; i++) {
				writeInt(stack_size_buffer, 0, 0);
				out_buffer.write(stack_size_buffer, 0, 4);
			}
		} else {
			for (int i = 0; i < len; i++) {
				if (i >= value.length) {
					writeInt(stack_size_buffer, 0, 0);
				} else {
					writeInt(stack_size_buffer, 0, value[i]);
				}
				out_buffer.write(stack_size_buffer, 0, 4);
			}
		}
	}

	/**
	 * Same rule at 8 bytes per long.
	 */
	public void writeMsgLongArray(long[] value, int len) throws Exception {
		if (null == value) {
			for (int i = 0; i < len; i++) {
				writeLong(stack_size_buffer, 0, 0);
				out_buffer.write(stack_size_buffer, 0, 8);
			}
		} else {
			for (int i = 0; i < len; i++) {
				if (i >= value.length) {
					writeLong(stack_size_buffer, 0, 0);
				} else {
					writeLong(stack_size_buffer, 0, value[i]);
				}
				out_buffer.write(stack_size_buffer, 0, 8);
			}
		}
	}

	/**
	 * Same rule at 4 bytes per float, with 0.0 as the pad value.
	 */
	public void writeMsgFloatArray(float[] value, int len) throws Exception {
		if (null == value) {
			for (int i = 0; i < len; i++) {
				writeFloat(stack_size_buffer, 0, (float) 0.0);
				out_buffer.write(stack_size_buffer, 0, 4);
			}
		} else {
			for (int i = 0; i < len; i++) {
				if (i >= value.length) {
					writeFloat(stack_size_buffer, 0, (float) 0.0);
				} else {
					writeFloat(stack_size_buffer, 0, value[i]);
				}
				out_buffer.write(stack_size_buffer, 0, 4);
			}
		}
	}

	/**
	 * Same as the other fixed arrays with the null test reversed; the output is 8*len bytes either
	 * way.
	 */
	public void writeMsgDoubleArray(double[] value, int len) throws Exception {
		if (null != value) {
			for (int i = 0; i < len; i++) {
				if (i >= value.length) {
					writeDouble(stack_size_buffer, 0, 0.0);
				} else {
					writeDouble(stack_size_buffer, 0, value[i]);
				}
				out_buffer.write(stack_size_buffer, 0, 8);
			}
		} else {
			for (int i = 0; i < len; i++) {
				writeDouble(stack_size_buffer, 0, 0.0);
				out_buffer.write(stack_size_buffer, 0, 8);
			}
		}
	}

	/**
	 * Writes exactly len length-prefixed strings; entries past the list size go out as null
	 * (length 0). Elements must be Strings or the cast throws.
	 */
	public void writeMsgStringArray(ArrayList value, int len, String charset) throws Exception {
		int array_size = 0;
		if (null != value)
			array_size = value.size();
		for (int k = 0; k < len; k++) {
			if (k < array_size) {
				writeMsgString((String) value.get(k), charset);
			} else {
				writeMsgString(null, charset);
			}
		}
	}

	/**
	 * Writes exactly len tagged objects; entries past the list size become tag 0 and read back as
	 * null through readMsgObjectArray.
	 */
	public void writeMsgObjectArray(ArrayList value, int len) throws Exception {
		int array_size = 0;
		if (null != value)
			array_size = value.size();
		for (int k = 0; k < len; k++) {
			if (k < array_size) {
				writeMsgObject((MessageAbstractObject) value.get(k));
			} else {
				writeMsgObject(null);
			}
		}
	}	

	public void writeMsgObject(MessageAbstractObject obj) throws Exception {
		// Tag 0 marks null. A real object writes getObjectType()+1, so type 0 gets tag 1 and never
		// collides with null; encode then writes the body through this pipe.
		if (null == obj) {
			writeMsgInt(0);
		} else {
			writeMsgInt(obj.getObjectType() + 1);
			obj.encode(this);
		}
	}

	public void writeMsgListNotNull(int lenType, ArrayList list) throws Exception {
		// Null and empty both write a zero count of the chosen width.
		if (null==list || list.size() == 0) {
			switch(lenType)
			{
			case LT_INT:
				writeMsgInt(0);
				break;
			case LT_BYTE:
				writeMsgByte((byte)0);
				break;
			case LT_SHORT:
				writeMsgShort((short)0);
				break;
			case LT_LONG:
				writeMsgLong(0);
				break;
			default:
				writeMsgInt(0);
				break;
			}
		} else {
			int len = list.size();
			switch(lenType)
			{
			case LT_INT:
				writeMsgInt(len);
				break;
			case LT_BYTE:
				// The count is cast down to the prefix width. With LT_BYTE, counts must stay
				// within 0..127 to read back the same, and with LT_SHORT within 0..32767, since
				// the reader treats both as signed.
				writeMsgByte((byte)len);
				break;
			case LT_SHORT:
				writeMsgShort((short)len);
				break;
			case LT_LONG:
				writeMsgLong(len);
				break;
			default:
				writeMsgInt(len);
				break;
			}
			
			// Elements are encoded without type tags, so none may be null and the reader must
			// decode them all as one given type.
			for (int i = 0; i < len; i++) {
				((MessageAbstractObject)list.get(i)).encode(this);
			}
		}
	}
	
	public void writeMsgList(ArrayList list) throws Exception {
		// Null and empty both write count 0, and readMsgList returns an empty list for either.
		if (null==list || list.size() == 0) {
			writeMsgInt(0);
		} else {
			int len = list.size();
			writeMsgInt(len);
			// Each element gets a type tag through writeMsgObject, so null elements are allowed.
			// They become tag 0 and are dropped on read, making the read list shorter than the
			// written one.
			for (int i = 0; i < len; i++)
				writeMsgObject((MessageAbstractObject) list.get(i));
		}
	}

	public void writeMsgList_Byte(byte[] list) throws Exception {
		// Writes a count then the raw bytes; null and empty both give count 0, which
		// readMsgList_Byte returns as null.
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgByteArray(list, list.length);
		}
	}

	public void writeMsgList_Short(short[] list) throws Exception {
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgShortArray(list, list.length);
		}
	}

	public void writeMsgList_Int(int[] list) throws Exception {
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgIntArray(list, list.length);
		}
	}

	public void writeMsgList_Float(float[] list) throws Exception {
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgFloatArray(list, list.length);
		}
	}

	public void writeMsgList_Long(long[] list) throws Exception {
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgLongArray(list, list.length);
		}
	}

	public void writeMsgList_Double(double[] list) throws Exception {
		if (null==list || list.length == 0) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.length);
			writeMsgDoubleArray(list, list.length);
		}
	}

	public void writeMsgList_String(ArrayList list) throws Exception {
		// An empty list also writes 0 through size(). readMsgList_String returns an empty list for
		// both cases, never null.
		if (null==list) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.size());
			writeMsgStringArray(list, list.size(), "UTF-8");
		}
	}

	public void writeMsgList_String(ArrayList list,String charset)
			throws Exception {
		if (null==list) {
			writeMsgInt(0);
		} else {
			writeMsgInt(list.size());
			writeMsgStringArray(list, list.size(), charset);
		}
	}

	/************************************* 反序列化 *************************************/
	public byte readMsgByte() throws Exception {
		// Bounds test before reading: on a short buffer the shared ecp is thrown and the cursor
		// does not move.
		if (data_buffer.length < icursor + 1) {
			throw ecp;
		}
		byte ret = data_buffer[icursor++];
		return ret;
	}

	public short readMsgShort() throws Exception {
		if (data_buffer.length < icursor + 2) {
			throw ecp;
		}
		// The cursor moves only after a successful read, so a failed check leaves the position
		// unchanged.
		short ret = readShort(data_buffer, icursor);
		icursor = icursor + 2;
		return ret;
	}

	public int readMsgInt() throws Exception {
		if (data_buffer.length < icursor + 4) {
			throw ecp;
		}
		int ret = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return ret;
	}

	public long readMsgLong() throws Exception {
		if (data_buffer.length < icursor + 8) {
			throw ecp;
		} else {
			long ret = readLong(data_buffer, icursor);
			icursor = icursor + 8;
			return ret;
		}
	}

	public float readMsgFloat() throws Exception {
		if (data_buffer.length < icursor + 4) {
			throw ecp;
		}
		float ret = readFloat(data_buffer, icursor);
		icursor = icursor + 4;
		return ret;
	}

	public double readMsgDouble() throws Exception {
		if (data_buffer.length < icursor + 8) {
			throw ecp;
		}
		double ret = readDouble(data_buffer, icursor);
		icursor = icursor + 8;
		return ret;
	}

	public String readMsgString() throws Exception {
		return readMsgString("UTF-8");
	}

	public String readMsgString(String charset) throws Exception {
		String ret = null;
		// If len is 0 (null or empty on write), the method returns null with the cursor past the 4
		// prefix bytes. Negative lengths are likewise treated as no string.
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		if (len > 0) {
			// Mirrors writeMsgString's charset rule, so both sides must pass the same name to get
			// the same text.
			if ((null != charset) && (0 != charset.compareTo(defaultCharSet)))
				ret = new String(data_buffer, icursor, len, charset);
			else
				ret = new String(data_buffer, icursor, len);
			icursor = icursor + len;
		}
		return ret;
	}

	public String readFixedMsgString (int size, String charSet) throws Exception
	{
		// Matches writeFixedMsgString, which writes nothing for a non-positive size.
		if(size <= 0)
			return null;
		String ret = null;
		if((null != charSet) && (0!= charSet.compareTo(defaultCharSet)))
			ret = new String(data_buffer, icursor, size,charSet);
		else
			ret = new String(data_buffer, icursor, size);
		icursor += size;
		// trim removes the zero padding added by writeFixedMsgString, along with any leading or
		// trailing spaces and control characters in the text itself.
		return ret.trim();
	}
	
	public MessageAbstractObject readMsgObject(int objType) throws Exception {
		// The tag value is only tested for null. The type decoded is the caller's objType, not the
		// tag minus one.
		int objTypeplusOne = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		if (objTypeplusOne > 0) {			
			// decode reads the body through this pipe, so the cursor ends just after the object.
			return MessageAbstractObject.decode(objType, this);
		}
		return null;
	}

	private void checkRemaining(int len, int elemSize) throws Exception {
		// Divides the remaining bytes by the element size instead of multiplying len, so a large
		// len cannot overflow int. With 10 bytes left and elemSize 4, at most 2 elements fit, so
		// len 3 throws ecp before anything is allocated.
		if (len > (data_buffer.length - icursor) / elemSize) {
			throw ecp;
		}
	}

	public byte[] readMsgByteArray(int len) throws Exception {
		// A non-positive len returns null without reading, so these readers never return an empty
		// array.
		if (len <= 0) {
			return null;
		}
		checkRemaining(len, 1);
		byte[] ret = new byte[len];
		System.arraycopy(data_buffer, icursor, ret, 0, len);
		icursor += len;
		return ret;
	}

	public byte[] readMsgVariableByteArray() throws Exception {
		// readMsgInt bounds-checks the prefix; a zero or negative length yields null.
		int len = readMsgInt();
		if (len > 0)
			return readMsgByteArray(len);
		return null;
	}

	public short[] readMsgShortArray(int len) throws Exception {
		if (len <= 0) {
			return null;
		}
		checkRemaining(len, 2);
		short[] ret = new short[len];
		// The whole span was checked up front, so the per-element reads stay inside the buffer.
		for (int i = 0; i < len; i++) {
			ret[i] = readShort(data_buffer, icursor);
			icursor += 2;
		}
		return ret;
	}

	public int[] readMsgIntArray(int len) throws Exception {
		if (len <= 0) {
			return null;
		}
		checkRemaining(len, 4);
		int[] ret = new int[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readInt(data_buffer, icursor);
			icursor += 4;
		}
		return ret;
	}

	public long[] readMsgLongArray(int len) throws Exception {
		if (len <= 0) {
			return null;
		} else {
			checkRemaining(len, 8);
			long[] ret = new long[len];
			for (int i = 0; i < len; i++) {
				ret[i] = readLong(data_buffer, icursor);
				icursor += 8;
			}
			return ret;
		}
	}

	public float[] readMsgFloatArray(int len) throws Exception {
		if (len <= 0) {
			return null;
		}
		checkRemaining(len, 4);
		float[] ret = new float[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readFloat(data_buffer, icursor);
			icursor += 4;
		}
		return ret;
	}

	public double[] readMsgDoubleArray(int len) throws Exception {
		if (len <= 0) {
			return null;
		}
		checkRemaining(len, 8);
		double[] ret = new double[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readDouble(data_buffer, icursor);
			icursor += 8;
		}
		return ret;
	}

	public ArrayList readMsgStringArray(int len, String charset)
			throws Exception {
		ArrayList list = new ArrayList();
		// Reads len length-prefixed strings; entries written as null or empty come back as null in
		// their places. A non-positive len gives an empty list.
		for (int i = 0; i < len; i++) {
			String str = readMsgString(charset);
			list.add(str);
		}
		return list;
	}

	public ArrayList readMsgObjectArray(int objtype, int len) throws Exception {
		ArrayList mobjs = new ArrayList();
		// Keeps null entries, so the result always has exactly len items (for non-negative len),
		// unlike readMsgList.
		for (int i = 0; i < len; i++) {
			mobjs.add(readMsgObject(objtype));
		}
		return mobjs;
	}

	public ArrayList readMsgListNotNull(int lenType, int objType) throws Exception {
		int len = 0;
		switch(lenType)
		{
		case LT_INT:
			len = readInt(data_buffer, icursor);
			icursor += 4;
			break;
		case LT_BYTE:
			// readByte returns a signed value, so a written count above 127 comes back negative
			// and the loop below runs zero times.
			len = readByte(data_buffer, icursor);
			icursor += 1;
			break;
		case LT_SHORT:
			len = readShort(data_buffer, icursor);
			icursor += 2;
			break;
		case LT_LONG:
			// The long count is narrowed to int, keeping only its low 32 bits.
			len = (int)readLong(data_buffer, icursor);
			icursor += 8;
			break;
		default:
			len = readInt(data_buffer, icursor);
			icursor += 4;
			break;
		}
		ArrayList ret = new ArrayList();

		for (int i = 0; i< len; i++) {
			// There is no per-element tag: each element is decoded directly as objType, matching
			// writeMsgListNotNull.
			MessageAbstractObject obj = MessageAbstractObject.decode(objType, this);
			// An element for which decode returns null is dropped, so the list can be shorter than
			// the count.
			if(null!=obj) 
				ret.add(obj);
		}
		
		return ret;
	}
	
	public ArrayList readMsgList(int objType) throws Exception {
		// Reads the count, then that many tagged elements; a zero or negative count returns an
		// empty list.
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		ArrayList ret = new ArrayList();
		for (int i = 0; i < len; i++) {
			MessageAbstractObject obj = readMsgObject(objType);
			// Null-tagged elements are skipped rather than stored.
			if(null!=obj) 
				ret.add(obj);
		}
		return ret;
	}

	public byte[] readMsgList_Byte() throws Exception {
		// Reads the count prefix, then the fixed-width data; count 0 gives null through
		// readMsgByteArray.
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgByteArray(len);
	}

	public short[] readMsgList_Short() throws Exception {
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgShortArray(len);
	}

	public int[] readMsgList_Int() throws Exception {
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgIntArray(len);
	}

	public float[] readMsgList_Float() throws Exception {
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgFloatArray(len);
	}

	public long[] readMsgList_Long() throws Exception {
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgLongArray(len);
	}

	public double[] readMsgList_Double() throws Exception {
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgDoubleArray(len);
	}

	public ArrayList readMsgList_String() throws Exception {
		return readMsgList_String("UTF-8");
	}

	public ArrayList readMsgList_String(String charset) throws Exception {
		// Reads the count, then that many strings; count 0 gives an empty list, not null.
		int len = readInt(data_buffer, icursor);
		icursor = icursor + 4;
		return readMsgStringArray(len, charset);
	}
}
