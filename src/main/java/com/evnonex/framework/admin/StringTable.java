/*
 * Holds fixed message texts and single-letter codes for status and log output: connection state, a
 * busy-server failure, database insert and pool events, system start and stop, and SMS link state.
 * The three connection messages are static but not final, so they can be reassigned at run time
 * and every reader sees the change. Texts ending in "= " expect a count to be appended.
 */
package com.evnonex.framework.admin;

public class StringTable {

	public static String		CONNECT_MSG			= "Connected";
	public static String		R_DISCONNECT_MSG	= "Disconnected";
	public static String		B_DISCONNECT_MSG	= "Bad Disconnected";
	
	public static final String	DELIVERY			= "I";
	public static final String	RESERVE			= "R";
	
	public static final String	SERVER_BUSY_FAIL	= "Failure by Server is Busy!!!";
	public static final String	DB_INSERT			= "Insert";
	
	public static final String	DB_INSERT_START_MSG	= "Database Insert Start";
	public static final String	DB_INSERT_STOP_MSG	= "Database Insert Complete. COUNT = ";
	public static final String	DB_INSERT_ERR_MSG	= "Database Insert Failure!! (\ufffd\ufffd\ufffd\u1f3a \ufffd\ufffd\ufffd\ufffd)";
	
	public static final String	DB_POOL_GET_MSG		= "Get Database Pool : lazy Pool Count = ";
	public static final String	DB_POOL_RELE_MSG	= "Relese Database Pool : lazy Pool Count = ";
	public static final String	DB_POOL_OUT_MSG		= "Out of Database Pool!!!";
	public static final String	DB_POOL_RECOV_MSG	= "Database Pool Recovery!!!";
	public static final String	DB_POOL_SUCC_MSG	= "Database Pool Connection Success! lazy Pool Count = ";
	public static final String  DB_POOL_FAIL_MSG	= "Database Pool Connection Failure!!!";
	
	public static final String	MAIN_START_MSG		= "Start System";
	public static final String	MAIN_STOP_MSG		= "Stop System";
	
	public static final String	SMS_CONNECTION		= "SMS Connection Success!!";
	public static final String	SMS_DISCONNECTION	= "SMS DISCONNECTED!!";
	
}
