package com.evnonex.framework.admin;

/**
 * Each DB_ name carries the number used in its string, for example DB_3040 is "ERR_SYS_3040".
 */
public class ErrorCODE {

	/** 서비스를 찾을수 없음 */
	public static final String SERVICE_NOT_FOUND = "SNF";

	/**  결과가 없음 */
	public static final String DB_3040 = "ERR_SYS_3040";
	/**  Statement Prepare 에러 */
	public static final String DB_3043 = "ERR_SYS_3043";
	/** SQL execute 에러 */
	public static final String DB_3044 = "ERR_SYS_3044";
	/** Transaction Execute 에러 */
	public static final String DB_3045 = "ERR_SYS_3045";
	/** Cubrid Connection Exception 로깅 */
	public static final String DB_3048 = "ERR_SYS_3048";
	
}
