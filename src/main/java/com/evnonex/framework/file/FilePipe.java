/*
 * Writes and reads fixed-width text fields on a byte stream: ints take 4 bytes and longs and
 * doubles 8, written as decimal text right-aligned with spaces and read back by taking that many
 * bytes, trimming and parsing. Each instance wraps either an output or an input stream, chosen by
 * its constructor, so only the matching group of methods works. The 8-byte value buffer is shared
 * by the number and byte reads and by writeByte.
 */
package com.evnonex.framework.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

public class FilePipe {
	byte [] value=new byte[8];

	private InputStream in;
	private OutputStream out;
	public FilePipe(OutputStream fout) {
		this.out=fout;
	}
	public FilePipe(InputStream fin) {
		this.in=fin;
	}
	public byte readByte() throws IOException {
		in.read(value, 0, 1);
		return value[0];
	}
	public int readInt() throws IOException 
	{
		in.read(value, 0, 4);
		return Integer.parseInt(new String(value,0,4).trim());
	}
	public String readFixString(int size) throws IOException
	{
		byte[] svalue=new byte[size];
		in.read(svalue);
		return new String(svalue,0,size);
	}
	public double readDouble(boolean flag) throws IOException 
	{
		in.read(value, 0, 8);
		return Double.parseDouble(new String(value).trim());
	}
	public long readLong(boolean flag) throws IOException {
		in.read(value, 0, 8);
		return Long.parseLong(new String(value).trim());
	}
	public void writeInt(int number) throws IOException {
		// For example, 42 is written as "  42"; 12345 needs five characters and throws
		// IOException.
		writeFixed(String.valueOf(number), 4);
		
	}
	/**
	 * The text right-aligned in the width that its reader takes; text wider than that is refused.
	 */
	private void writeFixed(String text, int width) throws IOException {
		if (text.length() > width)
			throw new IOException("'" + text + "' does not fit in " + width + " bytes");
		out.write(String.format("%" + width + "s", text).getBytes());
	}
	public void writeString(String text) throws IOException {
		// No length or padding is written, so a reader must know the byte count, as readFixString
		// takes it.
		out.write(text.getBytes());
		
	}
	public void writeBytes(byte[] bytes) throws IOException
	{
		int size = bytes == null ? 0 : bytes.length;
		if(size > 0 )
			out.write(bytes);
	}
	public void writeDouble(double number) throws IOException {
		String s=String.valueOf(number);
		// For example, 1.5 becomes "     1.5"; 123456.78 is nine characters and throws.
		writeFixed(s, 8);
	}
	public void writeTimestamp(boolean flag, Timestamp openDate) throws IOException {
		out.write(openDate.toString().getBytes());
		
	}
	public void writeLong(boolean flag, long number)throws IOException {
		writeFixed(String.valueOf(number), 8);
	}
	public void writeByte(boolean flag, byte singleByte) throws IOException {
		value[0]=singleByte;
		out.write(value,0,1);
	}
}
