/*
 * Fills fixed HTML templates with monitoring data and returns each finished page as one string.
 * Every template is a string field read line by line, where %%LOOP%% marker lines set off blocks
 * that are copied once per server or channel row, and %%NAME%% placeholders are swapped in with
 * replaceAll. Values taken from input go through text(), which HTML-escapes them, adds JavaScript
 * escapes on lines holding an onClick handler, and quotes the result so replaceAll inserts it
 * literally. The static root prefix is shared by all four page methods, which use it for %%ROOT%%,
 * so it has to be set before a page is built. Channel-list, capacity and daemon pages parse
 * newline-separated strings, the resource page reads a list of item objects, and main prints three
 * pages from sample strings.
 */
package com.evnonex.framework.log;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

/** 
 * ON21 HTML 화면을 넘겨주기 전에 rule table 의 파싱된 데이터를 HTML page 에 넣어줌<br>
 */
public class HTMLGen
{
	/**
	 * Read at call time by every page method. It goes into replaceAll without quoting, so a '$' or
	 * '\' in it would be read as a group reference or escape rather than copied. With the default
	 * empty value, "%%ROOT%%/images/x.gif" becomes "/images/x.gif".
	 */
	public static String root = "";
	
	/**
	 * Builds the capacity page: each non-empty line of serverDataList becomes one table row with a
	 * text input and a button.
	 */
	public static String getCapaPage(final String serverDataList)
	{
		
		StringTokenizer token = new StringTokenizer(serverDataList, "\n");
		// Rows are sized from countTokens before any token is read, so the array holds exactly one
		// row per non-empty input line.
		String[][] data=new String[token.countTokens()][6];
		int i=0;
		while(token.hasMoreTokens())
		{
			String tmp=token.nextToken();	// server/channel(number)status/port/convert/size
			// The characters / [ ] ( ) all act as delimiters, so "srv/skt[send2](999)*R/0/0"
			// splits into srv, skt, send2, 999, *R, 0, 0. Only the first six are kept, and a line
			// with fewer than six tokens throws NoSuchElementException in the loop below.
			StringTokenizer token2 = new StringTokenizer(tmp, "/[]()");
			for(int j=0;j<6;j++)
				data[i][j]=token2.nextToken();
			i++;
		}
		
		String page = "";
		// Tokenizing on "\n" skips empty lines, so blank template lines never reach the output,
		// and every kept line gets its "\n" back when appended.
		StringTokenizer reader = new StringTokenizer(capa, "\n");
		String str = null;
		ArrayList arr = new ArrayList();
		// Counts rows across the whole page, so row n's input and button are named "ib"+n and
		// "bt"+n; the button's onClick refers to the input by that name.
		int idx = 0;
		// Lines outside a loop block only get %%ROOT%% replaced; lines inside a block are never
		// scanned for %%ROOT%%.
		while(reader.hasMoreTokens())
		{
			str = reader.nextToken();
			if(str.equals("%%LOOP%%"))
			{
				// Gathers the lines between the opening and closing markers. If the closing marker
				// is missing, nextToken throws NoSuchElementException. arr is not reset, and the
				// capa template holds a single marker pair.
				while(true)
				{
					str = reader.nextToken();
					if(str.equals("%%LOOP%%"))
						break;
					arr.add(str);
				}
				// Each data row emits the whole block once in template order, so four input lines
				// give four copies.
				for(int row=0; row<data.length; row++)
				{
					for(int k=0; k<arr.size(); k++)
					{
						String tmp=(String)arr.get(k);
						// On an onClick line the values sit inside a single-quoted JavaScript
						// string within an HTML attribute, so text() adds backslash escapes there.
						// A channel "a'b" becomes "a\&#39;b" on that line and "a&#39;b" elsewhere.
						boolean script = tmp.indexOf("onClick")>=0;
						// 화면데이터 교체
						tmp = tmp.replaceAll("%%SERVER_NAME%%", text(data[row][0], script));
						tmp = tmp.replaceAll("%%CHANNEL_NAME%%", text(data[row][1], script));
						tmp = tmp.replaceAll("%%PORT_NAME%%", text(data[row][2], script));
						// Capacity is the fourth token, the number inside the parentheses; 999 in
						// the sample line.
						tmp = tmp.replaceAll("%%CAPACITY%%", text(data[row][3], script));
						// id
						tmp = tmp.replaceAll("%%INPUT%%", "ib"+idx);
						tmp = tmp.replaceAll("%%BUTTON%%", "bt"+idx);
						page += tmp+"\n";
					}
					idx++;
				}
			}
			else
				page += str.replaceAll("%%ROOT%%", root)+"\n";
		}
		return page;
	}
	/**
	 * Builds the channel list page. Every token is stored, so a line with more than seven tokens
	 * throws ArrayIndexOutOfBoundsException. A line with fewer leaves nulls, and the parseLong
	 * calls below then throw NumberFormatException. For "srv/skt[send2](999)*R/100/324" the row is
	 * srv, skt, send2, 999, *R, 100, 324.
	 */
	public static String getChListPage(final String serverDataList)
	{
		
		StringTokenizer token = new StringTokenizer(serverDataList, "\n");
		String[][] data=new String[token.countTokens()][7];
		int i=0;
		while(token.hasMoreTokens())
		{
			String tmp=token.nextToken();	// server/channel(number)status/port/convert/size
			StringTokenizer token2 = new StringTokenizer(tmp, "/[]()");
			int j=0;
			while(token2.hasMoreTokens())
			{
				data[i][j]=token2.nextToken();
				j++;
			}
			i++;
		}
		
		String page = "";
		StringTokenizer reader = new StringTokenizer(chList, "\n");
		String str = null;
		ArrayList arr = new ArrayList();
		// Reads the template the same way as getCapaPage: blank lines are dropped, and one marker
		// pair encloses the per-row lines.
		while(reader.hasMoreTokens())
		{
			str = reader.nextToken();
			if(str.equals("%%LOOP%%"))
			{
				while(true)
				{
					str = reader.nextToken();
					if(str.equals("%%LOOP%%"))
						break;
					arr.add(str);
				}
				// The percentage is computed in double from columns 5 and 6, so a zero divisor
				// yields Infinity or NaN rather than an exception, and the "0" check further down
				// prints "0%" instead. Example: 1.0*100/324*100 gives "30.864197530864196".
				for(int row=0; row<data.length; row++)
				{
					// convert
					String value=""+(1.0 * Long.parseLong(data[row][5]) / Long.parseLong(data[row][6]) * 100.0);
					// "1.0E-4" is written out as "0.00010", so the truncation below keeps its value.
					if(value.indexOf("E")>=0)
						value=new java.math.BigDecimal(value).toPlainString();
					// Truncates without rounding. "30.864197530864196" has more than one digit
					// after the dot, so it is cut to "30.86". "50.0" has one digit, so length
					// minus dot index is 2 and it stays "50.0". A value with no dot, such as
					// "Infinity", "NaN" or a plain-string whole number, is kept whole.
					if(value.indexOf(".")>=0)
					{
						if((value.length()-value.indexOf("."))>2)
							value=value.substring(0,value.indexOf(".")+3);
						else
							value=value.substring(0,value.indexOf(".")+2);
					}		
					// The percentage and status are fixed per row before this loop, so every block
					// line of a row shows the same values.
					for(int k=0; k<arr.size(); k++)
					{
						String tmp=(String)arr.get(k);
						boolean script = tmp.indexOf("onClick")>=0;
						
						tmp = tmp.replaceAll("%%SERVER_NAME%%", text(data[row][0], script));
						tmp = tmp.replaceAll("%%CHANNEL_NAME%%", text(data[row][1], script));
						tmp = tmp.replaceAll("%%PORT_NAME%%", text(data[row][2], script));
						// Each row has only a button here, so its name comes straight from the row
						// index: bt0, bt1, and so on.
						tmp = tmp.replaceAll("%%BUTTON%%", "bt"+row);
						if(data[row][6].equals("0"))	// differ divide by zero exception 
							tmp = tmp.replaceAll("%%POSSESS%%", "0%");
						else
							tmp = tmp.replaceAll("%%POSSESS%%", value+"%");
						// Only the exact token "*R" counts as running. Any other token, such as
						// "*", gives STOP with a Start label. The label becomes this.value, which
						// the onClick handler passes on.
						if(data[row][4].equals("*R"))
						{
							tmp = tmp.replaceAll("%%STATUS%%", "RUNNING");
							tmp = tmp.replaceAll("%%VALUE%%", "Stop");
						}
						else
						{
							tmp = tmp.replaceAll("%%STATUS%%", "STOP");
							tmp = tmp.replaceAll("%%VALUE%%", "Start");
						}
						page += tmp+"\n";
					}
				}
			}
			else
				page += str.replaceAll("%%ROOT%%", root)+"\n";
		}
		return page;
	}
	
	/**
	 * Builds the daemon state page. The first "|" field of each line goes to ip, and the remaining
	 * four flags go to data[i][0..3]. A line with fewer than four flags leaves nulls, which make
	 * the equals checks throw NullPointerException; more than four throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getDemonPage(final String serverDataList)
	{
		// 서버이름|web|delivery|db|bk
		StringTokenizer token = new StringTokenizer(serverDataList, "\n");
		String[][] data=new String[token.countTokens()][4];
		// countTokens is called twice before any token is consumed, so both arrays get the same
		// length.
		String[] ip=new String[token.countTokens()];
		int i=0;
		while(token.hasMoreTokens())
		{
			String tmp=token.nextToken();
			StringTokenizer token2 = new StringTokenizer(tmp, "|");
			ip[i]=token2.nextToken();
			int j=0;
			while(token2.hasMoreTokens())
			{
				data[i][j]=token2.nextToken();
				j++;
			}
			i++;
		}
		// These two flags cover the whole page: each becomes "true" if any server line reports
		// true in its third or fourth flag, because the DB and BK cells appear only once and not
		// per server.
		String db="false";
		String bkdb="false";
		for(int row=0; row<data.length; row++)
		{
			if(data[row][2].equals("true"))
				db="true";
			if(data[row][3].equals("true"))
				bkdb="true";
		}
		
		String page = "";
		// Counts markers. An odd value means an opening marker was just seen and the next line
		// starts a block. An even value means the reader is outside any block.
		int state=0;
		StringTokenizer reader = new StringTokenizer(daemon, "\n");
		String str = null;
		while(reader.hasMoreTokens())
		{
			str = reader.nextToken();
			// Only lines read here get %%ROOT%% replaced. A block's first line passes through, so
			// the App Server header with its image path is filled in, but later block lines read
			// in the inner loop are not.
			str = str.replaceAll("%%ROOT%%", root);	// %%ROOT%%가 있으면 읽을 때부터 변경해 준다.
			if(str.equals("%%LOOP%%"))
				state++;
			else if(state%2==1)
			{
				ArrayList arr = new ArrayList();
				arr.add(str);
				while(true)
				{
					str = reader.nextToken();
					if(str.equals("%%LOOP%%"))
						break;
					arr.add(str);
				}
				// The inner loop consumes the closing marker, so this increment stands in for it.
				// After the first block state is 2, after the second 4, after the third 6. Which
				// fill is applied depends on this count, so adding or removing a marker pair in
				// the daemon template shifts every later block.
				state++;
				if(state==2)
				{
					// State 2: the server header cell is repeated for each server, named by its
					// first field.
					for(int row=0; row<data.length; row++)
					{
						for(int k=0; k<arr.size(); k++)
						{
							String tmp=(String)arr.get(k);
							tmp = tmp.replaceAll("%%SERVER_NAME%%", text(ip[row], false));
							page += tmp+"\n";
						}
					}
				}
				else if(state==4)
				{
					// State 4: web daemon cells per server from data[row][0]. The colour cell
					// turns green "#00FF00" on "true" and black "#000000" otherwise, %%ALIVE2%%
					// gets one of two fixed labels, and the ids are web{row}_0 for the colour cell
					// and web{row}_1 for the label cell.
					for(int row=0; row<data.length; row++)
					{
						for(int k=0; k<arr.size(); k++)
						{
							String tmp=(String)arr.get(k);
							if(data[row][0].equals("true"))	// web demon
							{
								tmp = tmp.replaceAll("%%ALIVE%%", "#00FF00");
								tmp = tmp.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd");
							}
							else
							{
								tmp = tmp.replaceAll("%%ALIVE%%", "#000000");
								tmp = tmp.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							}
							tmp = tmp.replaceAll("%%ID%%", "web"+row+"_0");
							tmp = tmp.replaceAll("%%ID2%%", "web"+row+"_1");	// key 0:color, 1:string
							page += tmp+"\n";
						}
					}
				}
				else if(state==6)
				{
					// State 6: the same fill as the web cells, but from the delivery flag
					// data[row][1], with ids delivery{row}_0 and delivery{row}_1.
					for(int row=0; row<data.length; row++)
					{
						for(int k=0; k<arr.size(); k++)
						{
							String tmp=(String)arr.get(k);
							if(data[row][1].equals("true"))	// delivery demon
							{
								tmp = tmp.replaceAll("%%ALIVE%%", "#00FF00");
								tmp = tmp.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd");
							}
							else
							{
								tmp = tmp.replaceAll("%%ALIVE%%", "#000000");
								tmp = tmp.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							}
							tmp = tmp.replaceAll("%%ID%%", "delivery"+row+"_0");
							tmp = tmp.replaceAll("%%ID2%%", "delivery"+row+"_1");	// key 0:color, 1:string
							page += tmp+"\n";
						}
					}
				}
			}
			else
			{	// 트리가 바뀌지 않는 부분은 스트링 그대로 붙임
				// 1개일 때는 loop loop 가 없으므로 str 자체로 설정 필요
				if(state==4)	// db demon
				{
					// Non-block lines at state 4 are the single DB Listen cells, filled from the
					// page-wide db flag with fixed ids db_0 and db_1. At state 6 the BK cells are
					// filled from bkdb with bk_0 and bk_1. Lines at other states pass through
					// unchanged.
					if(db.equals("true"))
					{
						str = str.replaceAll("%%ALIVE%%", "#00FF00");
						str = str.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd");
					}
					else
					{
						str = str.replaceAll("%%ALIVE%%", "#000000");
						str = str.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
					str = str.replaceAll("%%ID%%", "db_0");
					str = str.replaceAll("%%ID2%%", "db_1");
				}
				else if(state==6)	// bk demon
				{
					if(bkdb.equals("true"))
					{
						str = str.replaceAll("%%ALIVE%%", "#00FF00");
						str = str.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd");
					}
					else
					{
						str = str.replaceAll("%%ALIVE%%", "#000000");
						str = str.replaceAll("%%ALIVE2%%", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}
					str = str.replaceAll("%%ID%%", "bk_0");
					str = str.replaceAll("%%ID2%%", "bk_1");
				}
				// Any placeholder that these branches do not handle stays in the output as
				// written.
				page += str+"\n";
			}
		}
		return page;
	}
	
	/**
	 * Four %%LOOP%% markers split this template into five parts: page header, the server block
	 * with CPU, memory and first-disk rows, the row for each further disk, the closing rows of a
	 * server, and the page footer.
	 */
	private static String resource="\t\t<!-- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u05b4\ufffd \ufffd\ufffd\ufffd\u033a\ufffd -->\n\t<div>\n          <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t\t\t\t<tr align=\"center\">\n\t\t\t\t  <td width=\"80\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd\ufffd\u0338\ufffd</td>\n\t    \t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n\t    \t\t  <td width=\"80\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd</td>\n\t    \t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n        \t\t  <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\u0121</td>\n        \t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n                 <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">total</td>\n                 <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n                 <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">used</td>\n                 <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n                 <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">available</td>\n                 <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n        \t\t  <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">Used persent</td>\n                 <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n        \t\t  <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">Mount on</td>\n                </tr>\n               <tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t\t  <td colspan=\"15\"></td>\n\t\t\t\t</tr>\n%%LOOP%%\n<!-- Server1\ufffd\ufffd\ufffd\ufffd -->\n                <tr>\n                  <td width=\"80\" height=\"28\" rowspan=\"%%A%%\">%%SERVER_NAME%%</td>\n\t    \t\t   <td width=\"1\" height=\"28\" rowspan=\"%%A%%\">&nbsp;</td>\n                  <td width=\"80\" height=\"28\" rowspan=\"2\" align=\"center\">CPU</td>\n                  <td width=\"1\" height=\"28\" rowspan=\"2\">&nbsp;</td>\n                </tr>\n\t\t\t\t<tr>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"left\">-</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"right\">-</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"right\">-</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"right\">-</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%CPU_ID%%\" width=\"100\" height=\"28\" align=\"right\">%%CPU_PERCENT%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"center\">-</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t\t\t\t\t<td colspan=\"13\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t<tr>\n                  <td width=\"80\" height=\"28\" rowspan=\"2\" align=\"center\">Memory</td>\n                  <td width=\"1\" height=\"28\" rowspan=\"2\">&nbsp;</td>\n                </tr>\n\t\t\t\t<tr>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"left\">-</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%T_MEM_ID%%\" width=\"100\" height=\"28\" align=\"right\">%%TOTAL%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%U_MEM_ID%%\" width=\"100\" height=\"28\" align=\"right\">%%USED%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%A_MEM_ID%%\" width=\"100\" height=\"28\" align=\"right\">%%AVAILABLE%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%P_MEM_ID%%\" width=\"100\" height=\"28\" align=\"right\">%%MEM_PERCENT%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td width=\"100\" height=\"28\" align=\"center\">-</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t\t  <td colspan=\"16\"></td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n                  <td width=\"80\" height=\"28\" rowspan=\"%%B%%\" align=\"center\">HDD</td>\n                  <td width=\"1\" height=\"28\" rowspan=\"%%B%%\">&nbsp;</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"left\">%%HDD_1%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_2%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_3%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_4%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_5%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"center\">%%HDD_6%%</td>\n\t\t\t\t</tr>\n%%LOOP%%\n\t\t\t\t<tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t\t\t\t\t<td colspan=\"11\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t<tr>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"left\">%%HDD_1%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_2%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_3%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_4%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"right\">%%HDD_5%%</td>\n\t\t\t\t  <td width=\"1\" height=\"28\">&nbsp</td>\n\t\t\t\t  <td id=\"%%ID%%\" width=\"100\" height=\"28\" align=\"center\">%%HDD_6%%</td>\n\t\t\t\t</tr>\n%%LOOP%%\n\t\t\t\t<!-- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd -->\n\t\t\t\t<tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t\t\t\t\t<td colspan=\"15\"></td>\n\t\t\t\t </tr>\n<!-- Server1\ufffd\ufffd\ufffd\ufffd -->\n%%LOOP%%\n\t\t\t  </table>\n\t\t\t</div>";
	/**
	 * chList and capa each hold one marker pair around their per-row lines. daemon holds three
	 * pairs, which getDemonPage fills as the server header, the web cells and the delivery cells.
	 */
	private static String chList="<br><br><div visibility=\"visable\">\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n<tr>\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u0378\ufffd</tr>\n<tr align=\"center\">\n<td width=\"150\" height=\"28\" background=\"/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd</td>\n<td width=\"1\" height=\"28\" background=\"/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n<td width=\"150\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td>\n<td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n<td width=\"50\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bc\ufffd\ufffd\ufffd</td>\n<td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n              <td width=\"190\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd</td>\n              <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n              <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd</td>\n              <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n              <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">&nbsp;</td>\n            </tr>\n<tr height=\"1\" bgcolor=\"#CFCFCF\">\n<td colspan=\"11\"></td>\n</tr>\n%%LOOP%%\n            <tr align=\"center\">\n              <td width=\"150\" height=\"28\" >%%SERVER_NAME%%</td>\n<td width=\"1\" height=\"28\">&nbsp;</td>\n<td width=\"150\" height=\"28\">%%CHANNEL_NAME%%</td>\n<td width=\"1\" height=\"28\">&nbsp;</td>\n              <td width=\"50\" height=\"28\">%%PORT_NAME%%</td>\n<td width=\"1\" height=\"28\">&nbsp;</td>\n<td width=\"190\" height=\"28\">%%POSSESS%%</td>\n              <td width=\"1\" height=\"28\">&nbsp;</td>\n              <td width=\"100\" height=\"28\">%%STATUS%%</td>\n              <td width=\"1\" height=\"28\">&nbsp;</td>\n<!--\ufffd\ufffd\u01ae\ufffd\ufffd start/stop\ufffd\ufffd\u0170\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u01b0, name=\"\ufffd\ufffd\ufffd\ufffd\ufffd\u0338\ufffd+\u00e4\ufffd\ufffd\ufffd\u0338\ufffd+\ufffd\ufffd\u01ae\ufffd\ufffd\u0223\"-->\n              <td width=\"100\" height=\"28\">\n                <input type=\"button\" name=\"%%BUTTON%%\" value=\"%%VALUE%%\" onClick=\"javascript:setButton('%%SERVER_NAME%%|%%CHANNEL_NAME%%|%%PORT_NAME%%',this.value,this.name)\">\n              </td>\n            </tr>\n<tr height=\"1\" bgcolor=\"#CFCFCF\">\n<td colspan=\"11\"></td>\n</tr>\n%%LOOP%%\n<tr>\n<td height=5 colspan=\"13\">&nbsp;</td>\n</tr>\n</table>\n</div>\n<!-- div \ufffd\ufffd -->",
		capa="\t\t<!-- div \ufffd\ufffd\ufffd\ufffd -->\n\t<br><br><div>\n      <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t\t<tr>\ufffd\ufffd\u0121 \ufffd\ufffd\ufffd\u03bc\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u0378\ufffd </tr>\t\t<tr align=\"center\">\n\t\t  <td width=\"150\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\ufffd</td>\n\t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n\t\t  <td width=\"150\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">\ufffd\ufffd\ufffd\u03bc\ufffd\ufffd\ufffd\ufffd\ufffd</td>\n\t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n\t\t  <td width=\"50\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">COMMAND</td>\n\t\t  <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n         <td width=\"190\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">Parameter</td>\n         <td width=\"1\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\"><img src=\"%%ROOT%%/images/table_line_01.gif\" width=\"1\" height=\"11\"></td>\n         <td width=\"100\" height=\"28\" background=\"%%ROOT%%/images/table_tit_bg_p.gif\" class=\"table_txt01\">&nbsp;</td>\n        </tr>\n        <tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t  <td colspan=\"11\"></td>\n\t\t\t</tr>\n%%LOOP%%\n        <tr align=\"center\">\n          <td width=\"150\" height=\"28\" >%%SERVER_NAME%%</td>\n\t\t  <td width=\"1\" height=\"28\">&nbsp;</td>\n\t\t  <td width=\"150\" height=\"28\">%%CHANNEL_NAME%%</td>\n\t\t  <td width=\"1\" height=\"28\">&nbsp;</td>\n          <td width=\"50\" height=\"28\">%%PORT_NAME%%</td>\n\t\t  <td width=\"1\" height=\"28\">&nbsp;</td>\n<!-- capacity\ufffd\ufffd\ufffd\ufffd value\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd text\ufffd\u0537\ufffd\u00e2, name=\ufffd\ufffd\ufffd\ufffd\ufffd\u0338\ufffd+\u00e4\ufffd\ufffd\ufffd\u0338\ufffd+\ufffd\ufffd\u01ae\ufffd\u0338\ufffd-->\n          <td width=\"190\" height=\"28\">\n            <input type=\"text\" name=\"%%INPUT%%\" value=\"%%CAPACITY%%\" >\n          </td>\t\n          <td width=\"1\" height=\"28\">&nbsp;</td>\n<!-- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b0, name=\ufffd\ufffd\ufffd\ufffd\ufffd\u0338\ufffd+\u00e4\ufffd\ufffd\ufffd\u0338\ufffd+\ufffd\ufffd\u01ae\ufffd\u0338\ufffd+\"_button\" -->         \n          <td width=\"100\" height=\"28\">\n            <input type=\"button\" name=\"%%BUTTON%%\" value=\"\ufffd\ufffd\ufffd\ufffd\" onClick=\"javascript:setButton('%%SERVER_NAME%%|%%CHANNEL_NAME%%|%%PORT_NAME%%',%%INPUT%%.value,this.name)\">\n          </td>\n        </tr>\n        <tr height=\"1\" bgcolor=\"#CFCFCF\">\n\t\t\t  <td colspan=\"11\"></td>\n\t\t\t</tr>\n%%LOOP%%\n\t\t    <tr>\n\t\t  \t  <td height=5 colspan=\"11\">&nbsp;</td>\n\t\t    </tr>\n\t\t  </table>\n\t\t</div>\n<!-- div \ufffd\ufffd -->",
		daemon="\t\t<!-- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u033a\ufffd\ufffd\ufffd\ufffd -->\n\t <br><br><div>\n    <tr>\n       <td valign=\"top\" width=\"790\">\n         <table width=\"790\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\"  bgcolor=\"#CFCFD0\">\n               <tr align=\"left\" bgcolor=\"#FFFFFF\">\n%%LOOP%%\n               \t<td width=\"33%\" height=\"30\" class=\"tit01\" colspan=\"3\">&nbsp;&nbsp;<img src=\"%%ROOT%%/images/blit_08.gif\" align=\"absmiddle\">&nbsp;App Server[%%SERVER_NAME%%]</td>\n%%LOOP%%\n           \t<td width=\"33%\" height=\"30\" class=\"tit01\" colspan=\"3\">&nbsp;&nbsp;<img src=\"%%ROOT%%/images/blit_08.gif\" align=\"absmiddle\">&nbsp;DB Server</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr align=\"center\" bgcolor=\"#FFFFFF\">\n%%LOOP%%\n               \t<td width=\"21%\" height=\"30\">Web Demon</td>\n               \t<td width=\"5%\" height=\"30\">\n               \t  <table width=\"100%\" height=\"100%\" align=\"center\" valign=\"middle\">\n               \t  \t<td id=\"%%ID%%\" bgcolor=\"%%ALIVE%%\">&nbsp;</td>\n               \t  </table>\n               \t</td>\n               \t<td id=\"%%ID2%%\" width=\"5%\" height=\"30\">%%ALIVE2%%</td>\n%%LOOP%%\n               \t<td width=\"21%\" height=\"30\">DB Listen</td>\n               \t<td width=\"5%\" height=\"30\">\n               \t  <table width=\"100%\" height=\"100%\" align=\"center\" valign=\"middle\">\n               \t  \t<td id=\"%%ID%%\" bgcolor=\"%%ALIVE%%\">&nbsp;</td>\n               \t  </table>\n               \t</td>\n               \t<td id=\"%%ID2%%\" width=\"5%\" height=\"30\">%%ALIVE2%%</td>\n\t\t\t\t</tr>\n\t\t\t\t<tr align=\"center\" bgcolor=\"#FFFFFF\">\n%%LOOP%%\n               \t<td width=\"21%\" height=\"30\">\ufffd\u07fc\ufffd Demon</td>\n               \t<td width=\"5%\" height=\"30\">\n               \t  <table width=\"100%\" height=\"100%\" align=\"center\" valign=\"middle\">\n               \t  \t<td id=\"%%ID%%\" bgcolor=\"%%ALIVE%%\">&nbsp;</td>\n               \t  </table>\n               \t</td>\n               \t<td id=\"%%ID2%%\" width=\"5%\" height=\"30\">%%ALIVE2%%</td>\n%%LOOP%%\n               \t<td width=\"21%\" height=\"30\">BK Demon</td>\n               \t<td width=\"5%\" height=\"30\">\n               \t  <table width=\"100%\" height=\"100%\" align=\"center\" valign=\"middle\">\n               \t  \t<td id=\"%%ID%%\" bgcolor=\"%%ALIVE%%\">&nbsp;</td>\n               \t  </table>\n               \t</td>\n               \t<td id=\"%%ID2%%\" width=\"5%\" height=\"30\">%%ALIVE2%%</td>\n\t\t\t\t</tr>\n\t\t\t</table>\n\t\t  \t  </td>\n\t\t\t</tr>\n\t\t\t</div>\n<!-- \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u033a\ufffd -->"; 

	/**
	 * Builds the server resource page from a list of OnmDailyItem. Each item's five fields are
	 * first copied into parallel lists, so index i refers to the same server in all of them.
	 */
	public static String getResourcePage(final ArrayList onmitemlist)
	{
		ArrayList hddList = new ArrayList();
		ArrayList cpuList = new ArrayList();
		ArrayList memtotalList = new ArrayList();
		ArrayList memusedList = new ArrayList();
		ArrayList IPList = new ArrayList();
		for(int i=0 ; i< onmitemlist.size(); i++)
		{
			// Every element must be an OnmDailyItem or the cast throws ClassCastException. m_IP,
			// m_CPU and the two memory fields are later cast to String, and m_HDD to an ArrayList
			// of OnmHddItem.
			IPList.add(((OnmDailyItem)onmitemlist.get(i)).m_IP);
			hddList.add(((OnmDailyItem)onmitemlist.get(i)).m_HDD);
			cpuList.add(((OnmDailyItem)onmitemlist.get(i)).m_CPU);
			memtotalList.add(((OnmDailyItem)onmitemlist.get(i)).m_totalMEM);
			memusedList.add(((OnmDailyItem)onmitemlist.get(i)).m_usedMEM);
		}
		
		String page = "";
		int state=0;
		StringTokenizer reader = new StringTokenizer(resource, "\n");
		String str = null;
		ArrayList start=new ArrayList();
		ArrayList loop1=new ArrayList();
		ArrayList subLoop=new ArrayList();
		ArrayList loop2=new ArrayList();
		ArrayList end=new ArrayList();
		// Lines are sorted into parts by how many markers came before them. A line after a fifth
		// marker would match no case and be dropped.
		while(reader.hasMoreTokens())
		{
			str = reader.nextToken();
			if(str.equals("%%LOOP%%"))
				state++;
			else
			{
				switch(state)
				{
				case 0:
					start.add(str);
					break;
				case 1:
					loop1.add(str);
					break;
				case 2:
					subLoop.add(str);
					break;
				case 3:
					loop2.add(str);
					break;
				case 4:
					end.add(str);
					break;
				}
			}
		}
		// 서버개수 S
		for(int i=0; i<start.size(); i++)
		{	// server시작정보
			str = (String)start.get(i);
			page += str.replaceAll("%%ROOT%%", root)+"\n";
		}
		// hddList got one entry per item, so this loop runs once per server.
		for(int i=0; i<hddList.size(); i++)
		{	// 서버개수 만큼
			
			// idx counts block lines carrying %%ID%% so that each disk cell gets its own id
			// suffix.
			int idx=0;
			
			// mem전열 구축
			String used=""+calculate((String)memtotalList.get(i)+"M",(String)memusedList.get(i)+"M",'-');
			
			// The used value computed just above is total minus m_usedMEM in megabytes through
			// calculate, so 2048 and 512 give 1536.
			ArrayList onmhddlist=(ArrayList)hddList.get(i);

			for(int j=0; j<loop1.size(); j++)
			{
				str=(String)loop1.get(j);
				str=str.replaceAll("%%CPU_PERCENT%%", text((String)cpuList.get(i)+"%", false));
				str=str.replaceAll("%%TOTAL%%", text((String)memtotalList.get(i)+"M", false));
				// %%USED%% receives that computed difference as a bare number without text(),
				// while %%AVAILABLE%% receives m_usedMEM itself.
				str=str.replaceAll("%%USED%%", used+"M");
				str=str.replaceAll("%%AVAILABLE%%", text((String)memusedList.get(i)+"M", false));
				// Appending "00" multiplies the difference by 100 before integer division:
				// "153600M" over "2048M" gives 75, and the fraction is dropped. A total of 0
				// throws ArithmeticException.
				str=str.replaceAll("%%MEM_PERCENT%%", calculate(used+"00M",(String)memtotalList.get(i)+"M",'/')+"%");
				
				// ID바꾸기 
				str=str.replaceAll("%%CPU_ID%%","cpu_percent"+i);
				str=str.replaceAll("%%T_MEM_ID%%","mem_total"+i);
				str=str.replaceAll("%%U_MEM_ID%%","mem_used"+i);
				str=str.replaceAll("%%A_MEM_ID%%","mem_available"+i);
				str=str.replaceAll("%%P_MEM_ID%%","mem_percent"+i);
				
				// 루트 HDD처리
				str=str.replaceAll("%%HDD_1%%",text(((OnmHddItem) onmhddlist.get(0)).location, false));
				// The first disk (index 0) fills the disk row of the server block, so every server
				// needs at least one disk or get(0) throws IndexOutOfBoundsException. Sizes get a
				// "K" suffix and the usage figure gets a "%" suffix.
				str=str.replaceAll("%%HDD_2%%",text(((OnmHddItem) onmhddlist.get(0)).total+"K", false));
				str=str.replaceAll("%%HDD_3%%",text(((OnmHddItem) onmhddlist.get(0)).used+"K", false));
				str=str.replaceAll("%%HDD_4%%",text(((OnmHddItem) onmhddlist.get(0)).available+"K", false));
				str=str.replaceAll("%%HDD_5%%",text(((OnmHddItem) onmhddlist.get(0)).usedpersent+"%", false));
				str=str.replaceAll("%%HDD_6%%",text(((OnmHddItem) onmhddlist.get(0)).mounton, false));
				
				// Each disk takes two table rows, its data row plus a separator or the HDD header
				// row, and the CPU and memory sections add six more. The server cell therefore
				// spans 2n+6 rows and the HDD label spans 2n; with three disks that is 12 and 6.
				str=str.replaceAll("%%A%%",""+(onmhddlist.size()*2+6));
				str=str.replaceAll("%%B%%",""+(onmhddlist.size()*2));
				str=str.replaceAll("%%SERVER_NAME%%", text((String)IPList.get(i), false));
				// replaceAll gives every %%ID%% on one line the same id. Each disk cell sits on
				// its own line, though, so idx numbers the cells 0 to 5 and yields ids _i_0_0
				// through _i_0_5.
				if(str.indexOf("%%ID%%")>=0)
				{
					str=str.replaceAll("%%ID%%","_"+i+"_0_"+idx);
					idx++;
				}
				page += str+"\n";
			}
		
			// 나머지 HDD 행
			for(int j=1; j<onmhddlist.size(); j++)
			{
				idx=0;	// ID전환
				for(int k=0; k<subLoop.size(); k++)
				{
					str=(String)subLoop.get(k);
					str=str.replaceAll("%%HDD_1%%",text(((OnmHddItem) onmhddlist.get(j)).location, false));
					str=str.replaceAll("%%HDD_2%%",text(((OnmHddItem) onmhddlist.get(j)).total+"K", false));
					str=str.replaceAll("%%HDD_3%%",text(((OnmHddItem) onmhddlist.get(j)).used+"K", false));
					str=str.replaceAll("%%HDD_4%%",text(((OnmHddItem) onmhddlist.get(j)).available+"K", false));
					str=str.replaceAll("%%HDD_5%%",text(((OnmHddItem) onmhddlist.get(j)).usedpersent+"%", false));
					str=str.replaceAll("%%HDD_6%%",text(((OnmHddItem) onmhddlist.get(j)).mounton, false));
					if(str.indexOf("%%ID%%")>=0)
					{
						str=str.replaceAll("%%ID%%","_"+i+"_"+j+"_"+idx);
						idx++;
					}
					page += str+"\n";
				}
			}
			
			// loop2
			for(int j=0; j<loop2.size(); j++)
			{
				// The closing rows of each server section are copied unchanged, with no
				// placeholders filled.
				str=(String)loop2.get(j);
				page += str+"\n";
			}
		}
		// 서버개수 E
		
		//end부분(종료부분)
		for(int i=0; i<end.size(); i++)
		{
			str = (String)end.get(i);
			page += str+"\n";
		}
		
		return page;
	}
  
 	private static String text(final String value, final boolean script)
 	{
 		StringBuffer sb = new StringBuffer();
 		for(int i=0; i<value.length(); i++)
 		{
 			char c = value.charAt(i);
 			if(script && c < ' ')
 			{
 				sb.append("\\u00").append(Integer.toHexString(c >> 4)).append(Integer.toHexString(c & 0xF));
 				continue;
 			}
 			// The backslash comes before the entity, so "'" turns into "\&#39;". The browser
 			// decodes the entity inside the attribute, which leaves \' inside the JavaScript
 			// string.
 			if(script && (c=='\\' || c=='\'' || c=='"'))
 				sb.append('\\');
 			switch(c)
 			{
 			case '&': sb.append("&amp;"); break;
 			case '<': sb.append("&lt;"); break;
 			case '>': sb.append("&gt;"); break;
 			case '"': sb.append("&quot;"); break;
 			case '\'': sb.append("&#39;"); break;
 			default: sb.append(c);
 			}
 		}
 		// The result is used as a replaceAll replacement, where '$' and '\' have special meaning.
 		// Quoting turns "50$" into "50\$", which then gets inserted as "50$" rather than being
 		// read as a group reference.
 		return Matcher.quoteReplacement(sb.toString());
 	}
 	
 	/**
 	 * Converts both operands with toMega, then subtracts for '-' or divides as integers for '/'.
 	 * Any other operation character gives 0.
 	 */
 	private static int calculate(final String front,final String back,final char operation)
 	{
 		if(operation=='-')
 			return toMega(front) - toMega(back);
 		else if(operation=='/')
 			return toMega(front) / toMega(back);
 		return 0;
 	}
 	
 	private static int toMega(final String capa)
 	{
 		// The last character is the unit: "2G" gives 2048, "512M" gives 512, "1500K" gives 1
 		// because of integer division, and any other unit gives 0. An empty string throws
 		// StringIndexOutOfBoundsException, and a G value above 2097151 overflows int.
 		char unit=capa.charAt(capa.length()-1);
 		if(unit =='g' || unit == 'G')
 			return Integer.parseInt(capa.substring(0, capa.length()-1)) * 1024;
 		else if(unit =='m' || unit == 'M')
 			return Integer.parseInt(capa.substring(0, capa.length()-1));
 		else if(unit =='k' || unit == 'K')
 			return Integer.parseInt(capa.substring(0, capa.length()-1)) / 1024;
 		else
 			return 0;
 	}
 
   	/**
   	 * Prints the daemon, channel list and capacity pages built from sample strings to standard
   	 * output. Arguments are ignored, and root keeps whatever value it currently holds.
   	 */
   	public static void main(final String args[])
   	{
   		printDemonPage();
   		printChListPage();
   		printCapaPage();
   	}

   	/**
   	 * Two sample servers: the first has web and delivery true, and neither sets a db or bk flag,
   	 * so both page-wide DB and BK cells come out black.
   	 */
   	public static void printDemonPage()
   	{
   		// abc|true|false|true|false		S-abc
   		// ...|false|false|false|false	S-...
   		String str = "203.0.113.10|true|true|false|false\n203.0.113.10|false|false|false|false\n";
   		System.out.println(getDemonPage(str));
   	}
   	/**
   	 * Traced through getChListPage, the four rows give 30.86% RUNNING (100/324), 4.34% STOP
   	 * (1/23), 27.25% STOP (11233/41216) and 0.01% RUNNING (12/78232).
   	 */
   	public static void printChListPage()
   	{
   		// monitor 문자열
   		String str = "203.0.113.10/skt[send2](999)*R/100/324\n"+
   					 "203.0.113.10/skt[send1](999)*/1/23\n"+
   					 "203.0.113.10/sn[send1](999)*/11233/41216\n"+
   					 "203.0.113.10/am[send1](999)*R/12/78232\n";
   		System.out.println(getChListPage(str));
   	}

   	/**
   	 * Each row shows 999 as its capacity, with inputs ib0 to ib3 and buttons bt0 to bt3. The
   	 * trailing size tokens are either unused or never read, since only six tokens are kept.
   	 */
   	public static void printCapaPage()
   	{
   		// monitor 문자열
   		String str = "203.0.113.10/skt[send2](999)*R/0/0\n"+
   					 "203.0.113.10/skt[send1](999)*R/0/0\n"+
   					 "203.0.113.10/sn[send1](999)*R/0/0\n"+
   					 "203.0.113.10/am[send1](999)*R/0/0\n";
   		System.out.println(getCapaPage(str));
   	}
}
