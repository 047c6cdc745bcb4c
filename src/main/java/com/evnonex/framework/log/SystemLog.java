/*
 * Gathers host status for monitoring, either as text or as an OnmDailyItem. It collects gateway
 * progress rows, up/down flags from shell scripts under the given path, and disk, memory and CPU
 * use parsed from df and top. Each method is static and independent: it runs external commands
 * through Runtime.exec and builds its result from their output, reading it line by line.
 */
package com.evnonex.framework.log;

import com.evnonex.framework.admin.ServiceManager;
import com.evnonex.framework.admin.ServiceNotFoundException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <li>이름: SystemLog
 * <li>설명: 시스템 상태 정보 수집
 */
public class SystemLog {

	/** Gw Information 얻어오기
	 * @param serviceManager The service manager.
	 * @param myPath the demon path
	 * @exception ServiceNotFoundException
	 * @return getgwinfo
	 */
	public static String getGWInfo(ServiceManager serviceManager,String myPath)
		throws ServiceNotFoundException {

		String rst = "";
		String ip = "";
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		String total = "";
		String gwStr = serviceManager.getService("Gateway"). getServiceParam("progress");
		StringTokenizer token = new StringTokenizer(gwStr, "\n");
		// state counts the lines whose first field is TOTAL: the second such line sets the total
		// (state 2, then 3), and the third (state 4) starts the rows to report.
		int state = 0;
		while (token.hasMoreTokens()) {
			String tmp = token.nextToken();
			StringTokenizer token2 = new StringTokenizer(tmp, " \t");
			String tmpStr = token2.nextToken();
			if (tmpStr.equals("TOTAL")) {
				state ++;
			}

			if (state == 2) {
				token2.nextToken();
				// Skips one field and takes the third, so a line "TOTAL x 120" gives total "120".
				total = token2.nextToken();
				state = 3;
			} else if (state == 4) {
				while (token.hasMoreTokens()) {
					String tmp2 = token.nextToken();
					// A row whose third character is '*' ends the list; a row shorter than three
					// characters throws here.
					if (tmp2.charAt(2) == '*') {
						break;
					}
					StringTokenizer token3 = new StringTokenizer(tmp2, " \t");

					// Each row becomes ip/first field/second field/total, so with total 120 a row
					// "a[1] 5" yields ip/a[1]/5/120.
					rst += ip + "/" + token3.nextToken() + "/"
						+ token3.nextToken() + "/" + total + "\n";
				}
				break;
			}
		}

		// Rewrites each lowercase one-letter prefix before '[' into its longer label; the leading
		// '/' in the pattern limits the match to the start of a field.
		rst = rst.replaceAll("/a\\[", "/A corp[");
		rst = rst.replaceAll("/b\\[", "/B corp[");
		rst = rst.replaceAll("/c\\[", "/C corp[");

		return rst;
	}

	public static String getDemon(String myPath) {

		String rst = null;
		Runtime rt = Runtime.getRuntime();

		try {
			// The result line is ip|httpd|server|db|false, and each flag is true when its script
			// printed at least one line; the last flag is always false.
			rst = InetAddress.getLocalHost().getHostAddress() + "|";
			
			Process httpdProcess = rt.exec(myPath + File.separator + "cntHTTPD.sh");
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(httpdProcess.getInputStream()));
			String tmp = null;
			int http0 = 0;
			while ((tmp = reader.readLine()) != null) {
				http0++;
			}
			httpdProcess.destroy();
			// The second HTTPD script runs only when the first printed something; otherwise the
			// httpd flag is false.
			if (http0 > 0) {
				httpdProcess = rt.exec(myPath + File.separator + "cntHTTPD2.sh");
				reader = new BufferedReader(
					new InputStreamReader(httpdProcess.getInputStream()));
				tmp = null;
				int http = 0;
				while ((tmp = reader.readLine()) != null) {
					http++;
				}
				if (http > 0) {
					rst += "true|";
				} else {
					rst += "false|";
				}
				httpdProcess.destroy();
			} else {
				rst += "false|";
			}
			
			Process serverProcess = rt.exec(myPath + File.separator + "cntSERVER.sh");
			reader = new BufferedReader(
				new InputStreamReader(serverProcess.getInputStream()));
			tmp = null;
			int server = 0;
			while ((tmp = reader.readLine()) != null) {
				server++;
			}
			if (server > 0) {
				rst += "true|";
			} else {
				rst += "false|";
			}
			serverProcess.destroy();

			Process dbProcess = rt.exec(myPath + File.separator + "cntORACLE.sh");
			reader = new BufferedReader(
				new InputStreamReader(dbProcess.getInputStream()));
			tmp = null;
			int db = 0;
			while ((tmp = reader.readLine()) != null) {
				db++;
			}
			if (db > 0) {
				rst += "true|";
			} else {
				rst += "false|";
			}
			dbProcess.destroy();

			rst += "false" + "\n";
		} catch (IOException e1) {
			e1.printStackTrace();
			// a script that cannot be run leaves no valid status line
			rst = null;
		}

		return rst;
	}

	
	/**
	 * 디스크, 메모리, CPU 사용 정보를 수집한다.
	 * @return 수집된 자원 정보
	 */
	public static OnmDailyItem getResource(String myPath) {

		OnmDailyItem oi = new OnmDailyItem();

		Runtime rt = Runtime.getRuntime();

		try {
			// Rows of df -k give filesystem, total, used, available, use% and mount point; the
			// header line is read and discarded first.
			Process p = rt.exec("df -k");
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
			String tmp = null;
			
			oi.m_HDD = new ArrayList();
			// header 
			reader.readLine();
		
			while ((tmp = reader.readLine()) != null ) {
				
				StringTokenizer token = new StringTokenizer(tmp);
				// A long filesystem name puts its other fields on the next line.
				String next;
				// A row with fewer than six fields is joined with the following line; if it is
				// still short, the row is skipped.
				if (token.countTokens() < 6 && (next = reader.readLine()) != null) {
					token = new StringTokenizer(tmp + " " + next);
				}
				if (token.countTokens() < 6) {
					continue;
				}
				OnmHddItem ohi = new OnmHddItem();
				// Filesystem 
				ohi.location = token.nextToken();
				ohi.total = token.nextToken();
				ohi.used = token.nextToken();
				ohi.available = token.nextToken();
				String usedpersent = token.nextToken();
				// Drops the trailing character, so "85%" becomes "85".
				ohi.usedpersent = usedpersent.substring(0,usedpersent.length()-1);
				ohi.mounton = token.nextToken();
				
				oi.m_HDD.add(ohi);
			}
		
			// cpu usage
			double cpu = 0;
			String mem = "";
			p.destroy();
			p = rt.exec("top -d 1");
			reader = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
			while ((tmp = reader.readLine()) != null) {
				if (tmp.indexOf("Memory") >= 0) {
					StringTokenizer token = new StringTokenizer(tmp);
					// Memory:
					token.nextToken();
					// total memory 
					String totalmem = token.nextToken();
					// On the Memory line the second and fourth fields are total and used memory,
					// each stored without its last character.
					oi.m_totalMEM = totalmem.substring(0,totalmem.length()-1);
					token.nextToken();
					// used memory 
					String usedmem = token.nextToken();
					oi.m_usedMEM = usedmem.substring(0,usedmem.length()-1);
				} else if (tmp.indexOf("PID") >= 0) {
					// After the PID header, every process row up to the first blank line adds its
					// tenth field, minus its last character, to the CPU sum.
					while (((tmp = reader.readLine()) != null) && !tmp.equals(""))  {
						StringTokenizer token = new StringTokenizer(tmp);
						for (int i=0;i<10;i++) {
							tmp = token.nextToken();
						}
						// The sum is then rounded to two decimals, e.g. 3.456 becomes 345.6,
						// rounds to 346, and ends as 3.46.
						cpu += Double.parseDouble(tmp.substring(0,tmp.length()-1));
					}
				}
			}
			// 1/100 단위로 반올림
			cpu = ((double)Math.round(cpu*100))/100;
			// data setting
			oi.m_CPU = String.valueOf(cpu);
			oi.m_IP = InetAddress.getLocalHost().getHostAddress();

			p.destroy();

		} catch (IOException e1) {
			// On failure the item is still returned, holding only the fields set before the error.
			e1.printStackTrace();
		}

		return oi;

	}

}
