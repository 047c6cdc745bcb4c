/*
 * Holds one license's fields in public members. setType and getType map type codes 0 to 5 to
 * licType and to names, compare matches two licenses by key bytes, and print and write render the
 * fields to standard output or to a file named after userName.
 */
package com.evnonex.framework.lic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LicenseDescription {
	/**
	 * Codes stored in licType; setType and getType assume Center through Administrator are 0
	 * through 5.
	 */
	public static final int Center = 0;
	public static final int Server = 1;
	public static final int Site = 2;
	public static final int StandAlone = 3;

	public static final int Client = 4;
	public static final int Administrator = 5;

	/**
	 * compare reads exactly the first 128 bytes; print and write decode the key with the platform
	 * default charset.
	 */
	public byte key[];

	public String productName;
	public String version;
	public String companyName;
	public String userName;
	public String serviceTime;
	public String limitTime;
	/**
	 * write shows these flags as Yes only for the value 1; serverType_decoder_count is written as
	 * a number.
	 */
	public int serverType_Out;
	public int serverType_Dual;
	public int serverType_tcp;
	public int serverType_cdma;
	public int serverType_standalone;
	public int serverType_remote;
	public int serverType_decoder_count;
	public int licType;

	/**
	 * Filled by LicensePool.isValidLicense with the reason a check failed.
	 */
	public String invalidMessage;

	/**
	 * Filled by LicensePool.allowLicense with the host of the last match.
	 */
	public String lastHostAddr;

	public void print() {
		System.out.println("product : " + productName);
		System.out.println("version : " + version);
		System.out.println("companyName : " + companyName);
		System.out.println("No : " + userName);
		System.out.println("allow out : " + serverType_Out);
		System.out.println("allow dual : " + serverType_Dual);
		System.out.println("allow tcp : " + serverType_tcp);
		System.out.println("allow cdma : " + serverType_cdma);
		System.out.println("allow standalone : " + serverType_standalone);
		System.out.println("allow remote : " + serverType_remote);
		System.out
				.println("allow max decoders : " + serverType_decoder_count);
		System.out.println("License Type : " + licType);
		System.out.println("service Time : " + serviceTime);
		System.out.println("limit Time : " + limitTime);
		if (key != null) {
			System.out.println(new String(key));
		}
	}

	/**
	 * Codes outside 0 to 5 leave licType unchanged.
	 */
	public void setType(int temp) {
		switch (temp) {
		case 0:
			this.licType = Center;
			break;
		case 1:
			this.licType = Server;
			break;
		case 2:
			this.licType = Site;
			break;
		case 3:
			this.licType = StandAlone;
			break;
		case 4:
			this.licType = Client;
			break;
		case 5:
			this.licType = Administrator;
			break;
		}
	}

	/**
	 * Every code outside 0 to 5 falls back to Client, so getType(9) and getType(4) both return
	 * Client.
	 */
	public String getType(int temp) {
		String type = "";
		switch (temp) {
		case 0:
			type = "Center";
			break;
		case 1:
			type = "Server";
			break;
		case 2:
			type = "Site";
			break;
		case 3:
			type = "StandAlone";
			break;
		case 4:
			type = "Client";
			break;
		case 5:
			type = "Administrator";
			break;
		default:
			type = "Client";
		}
		return type;
	}

	/**
	 * Both arrays must hold at least 128 bytes or indexing throws ArrayIndexOutOfBoundsException;
	 * bytes past index 127 never affect the result.
	 */
	public boolean compare(LicenseDescription ld) {
		if (key == null || ld.key == null)
			return false;
		for (int i = 0; i < 128; i++) {
			if (key[i] != ld.key[i])
				return false;
		}
		return true;
	}

	/**
	 * Builds a CRLF-separated report, naming the type through getType, and writes it to
	 * writePath/userName.lic, replacing any file of that name.
	 */
	public void write(String writePath) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Northwind Software License").append("\r\n");
		buffer
				.append("------------------------------------------------------")
				.append("\r\n");
		buffer.append("Product : ").append(productName).append("\r\n");
		buffer.append("Version : ").append(version).append("\r\n");
		buffer.append("Company : ").append(companyName).append("\r\n");
		buffer.append("License No : ").append(userName).append("\r\n");
		// These labels are Korean text, so the bytes written depend on the default charset used by
		// getBytes.
		buffer.append("외부접속허용 : ").append(this.serverType_Out == 1 ? "Yes" : "No")
				.append("\r\n");
		buffer.append("이중화 서버 : ")
				.append(this.serverType_Dual == 1 ? "Yes" : "No").append("\r\n");
		buffer.append("TCP 주장치 접속 허용 : ")
				.append(this.serverType_tcp == 1 ? "Yes" : "No")
				.append("\r\n");
		buffer.append("CDMA 주장치 접속 허용 : ")
				.append(this.serverType_cdma == 1 ? "Yes" : "No").append("\r\n");
		buffer.append("단일 데코더 단일 서버 동일 클라이언트 : ")
				.append(serverType_standalone == 1 ? "Yes" : "No").append("\r\n");
		buffer.append("원격 주장치 제어 허용 : ")
				.append(serverType_remote == 1 ? "Yes" : "No").append("\r\n");
		buffer.append("최대 허용 데코더 수 : ").append(this.serverType_decoder_count)
				.append("\r\n");
		buffer.append("License Type : ").append(getType(licType)).append("\r\n");
		buffer.append("Service Time : ").append(serviceTime).append("\r\n");
		buffer.append("Limit Time : ").append(limitTime).append("\r\n");
		buffer.append("Key : ").append(new String(key)).append("\r\n");
		buffer
				.append("------------------------------------------------------")
				.append("\r\n");

		FileOutputStream out;
		// Open and write failures are only printed; the caller gets no signal.
		try {
			out = new FileOutputStream(writePath + "/" + userName + ".lic");
			out.write(buffer.toString().getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
