/*
 * Carries the inputs that License.gen packs into a key: text fields whose SIZE_ constants give
 * each slot's byte width, six one-byte server flags, a decoder count written as three digits, a
 * license type stored as one digit, and service and limit dates of 6 and 8 characters.
 */
package com.evnonex.framework.lic;

public class LICGEN_ITEM {
	public static final int SIZE_productName=20;
	public static final int SIZE_version=10;	
	public static final int SIZE_companyName=30;
	public static final int SIZE_userName=10;
	public static final int SIZE_serviceTime=6;
	public static final int SIZE_limitTime=8;
	
	public String productName= new String();
	public String version= new String();
	public String companyName=new String();
	public String userName=new String();
	public byte serverType_Out;
	public byte serverType_Dual;
	public byte serverType_tcp;
	public byte serverType_cdma;
	public byte serverType_standalone;
	public byte serverType_remove;
	public int	serverType_decoder_count;
	public byte licType;
	public String serviceTime=new String();
	public String limitTime=new String();
}
