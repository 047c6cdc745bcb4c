/*
 * Holds a remote admin user's name and password as public fields.
 */
package com.evnonex.framework.admin;

/**
 * 원격 접속자 사용자 정보
 */
public class AdminUser {
	
	public String userName;
	public String userPassword;
	
	
	public AdminUser(String userN, String userP) {
		userName = userN;
		userPassword = userP;
	}
	
}
