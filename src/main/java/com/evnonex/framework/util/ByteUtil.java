/*
 * Static helpers over raw byte arrays: locating a byte or byte sequence, appending a byte to a
 * copy, testing equality and reading a byte as unsigned.
 */
package com.evnonex.framework.util;

public class ByteUtil {
	public static int indexOf(byte[] in, int ch){
		int size = in.length;
		for(int i = 0 ; i < size ; i++){
			if( in[i] == ch ) return i;
		}
		return -1;
	}

	/**
	 * @return -1 when there is no such string
	 */
	public static int indexOf(byte[] src, byte[] str)
	{
		int size1 = src.length;
		int size2 = str.length;
		if (size1 < size2) return -1;
		// The bound i + size2 <= size1 keeps src[i + j] inside src, and j reaches size2 only on a
		// full match.
		for (int i = 0; i < size1 && i + size2 <= size1; i++) {
			if (src[i] == str[0]) {
				int j = 0;
				for (j = 0; j < size2; j++) {
					if (src[i + j] != str[j])
						break;
				}

				if (j == size2)
					return i;
			}
		}
		return -1;
	}


	public static char charAt(byte[] in, int index){
		return (char) in[index];
	}

	public static byte[] addByte(byte[] in, byte bin){
		byte[] out = new byte[in.length + 1];
		for(int i = 0 ; i < in.length ; i++)
			out[i] = in[i];
		out[in.length] = bin;
		return out;
	}

	public static int compareTo(byte[] fin, byte[] sin) {
		int size1 = fin.length;
		int size2 = sin.length;
		// Any difference in length or content yields 1, never a negative value, so only 0 carries
		// meaning.
		if(size1 != size2) return 1;
		for(int i=0; i<size1; i++)
			if( fin[i] != sin[i] ) return 1;
		return 0;
	}

	public static int unsingedByte(byte b){
	       // Masking drops the sign, so byte -1 gives 255.
	       return  b & 0xFF ;
	    }

}
