/*
 * Keeps a fully loaded result as a list of string rows, plus a map from lower-cased column label
 * to zero-based position that setMetaData builds. A cursor walks the rows: home puts it before the
 * first row, next moves it forward, and the cursor getters read the current row by position or by
 * name. The overloads that take a row number read that row directly and leave the cursor alone.
 * Any lookup by name needs setMetaData to have run first.
 */
package com.evnonex.framework.db.record;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 대용량 데이터용 레코드 핸들러 
 */
public class DataTable {
	private ResultSetMetaData metaData;
	private HashMap<String,Integer> hashMap=new HashMap<String,Integer>();
	
	/**
	 * -1 means before the first row, so next() must succeed once before any cursor getter is used;
	 * at -1, rows.get throws.
	 */
	private int 					icursor=-1;
	private ArrayList<DataRow> 		rows=new ArrayList<DataRow>();
	private String 					tableName="";
	
	public void setMetaData(ResultSetMetaData metaData) {
		this.metaData = metaData;
		try {
			int iColumn=metaData.getColumnCount();
			// JDBC columns count from 1 while DataRow positions count from 0, so column 1 maps to
			// 0; labels that differ only in case share one key, and the later column wins.
			for(int i=1;i<=iColumn;i++)
				hashMap.put(metaData.getColumnLabel(i).toLowerCase(), i-1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void append(DataRow row)
	{
		rows.add(row);
	}
	public void home()
	{
		icursor=-1;
	}
	public boolean next()
	{
		if(rows.size()>0)
		{
			// On the last row this returns false and leaves the cursor there, so later getters
			// still read the last row.
			if((icursor+1)<rows.size()) {
				icursor++;
				return true;
			}
		}
		return false;
	}
	public int getInt(int i)
	{
		if(icursor<rows.size())
		{
			DataRow row=rows.get(icursor);
			String s=row.datas.get(i);
			return Integer.parseInt(s);
		}
		return 0;
	}
	public double getDouble(int i)
	{
		if(icursor<rows.size())
		{
			DataRow row=rows.get(icursor);
			String s=row.datas.get(i);
			return Double.parseDouble(s);
		}
		return 0;
	}
	public String getString(int i)
	{
		if(icursor<rows.size())
		{
			DataRow row=rows.get(icursor);
			return row.datas.get(i);
		}
		return "";
	}
	public int getInt(String key)
	{
		int icol=getColumnIndex(key);
		if(icol>=0)
		{
			if(icursor<rows.size())
			{
				DataRow row=rows.get(icursor);
				String s=row.datas.get(icol);
				return Integer.parseInt(s);
			}
		}
		return 0;
	}
	public double getDouble(String key)
	{
		int icol=getColumnIndex(key);
		if(icol>=0)
		{
			if(icursor<rows.size())
			{
				DataRow row=rows.get(icursor);
				String s=row.datas.get(icol);
				return Double.parseDouble(s);
			}
		}
		return 0;
	}
	public String getString(String key)
	{
		int icol=getColumnIndex(key);
		if(icol>=0)
		{
			if(icursor<rows.size())
			{
				DataRow row=rows.get(icursor);
				return row.datas.get(icol);
			}
		}
		return "";
	}
	public Timestamp  getTime(int i)
	{
		if(icursor<rows.size())
		{
			DataRow row=rows.get(icursor);
			String time=row.datas.get(i);
			try
			{
				if(time==null)return null;
				time=time.trim();
				// A 10-character value gets ' 00:00:01' appended; 8 characters are split 4-2-2
				// with dashes; 6 characters are read as two-digit year, month and day, with '19'
				// put before the year.
				if(time.length()==10) {
					time+=" 00:00:01";
				}else
				if(time.length()==8) {
					time=time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" 00:00:01";
				}else
				if(time.length()==6) {
					time="19"+time.substring(0,2)+"-"+time.substring(2,4)+"-"+time.substring(4,6)+" 00:00:01";
				}else
				if(time.length()<6) return null;
				// Other lengths, such as a full 19-character timestamp, reach Timestamp.valueOf
				// unchanged; a parse failure is printed and gives null.
				return Timestamp.valueOf(time);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	public int getRowCount() {
		return rows.size();
	}
	/**
	 *  로우의 값을 검색한다
	 * @param i			로우 번호 
	 * @param key		필드명
	 */
	public String get(int i,String key)
	{
		int icol=getColumnIndex(key);
		DataRow row=rows.get(i);
		return row.get(icol);
	}
	/**
	 * NULL체크후 널이 아니면 trim된 값을 리턴하고 
	 * 널값이면 NULL STRING 값을 리턴한다 
	 */
	public String getNN(int i,String key)
	{
		int icol=getColumnIndex(key);
		DataRow row=rows.get(i);
		String s=row.get(icol);
		if(s!=null)return s.trim();
		return "";
	}
	public int getInt(int i,String key)
	{
		int icol=getColumnIndex(key);
		try
		{
			DataRow row=rows.get(i);
			String s= row.get(icol);
			// getColumnIndex runs outside the try, so an unknown name still throws, while a bad
			// row number or non-numeric text is printed and gives 0.
			if(s==null || s.length()==0)return 0;
			return Integer.parseInt(s.trim());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	public Timestamp  getTime(int i,String key)
	{
		int icol=getColumnIndex(key);
		try
		{
			DataRow row=rows.get(i);
			String time=row.get(icol);
			if(time==null)return null;
			time=time.trim();
			if(time.length()==10) {
				time+=" 00:00:01";
			}else
			if(time.length()==8) {
				time=time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" 00:00:01";
			}else
			if(time.length()==6) {
				time="19"+time.substring(0,2)+"-"+time.substring(2,4)+"-"+time.substring(4,6)+" 00:00:01";
			}else
			if(time.length()<6) return null;
			return Timestamp.valueOf(time);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	private int getColumnIndex(String key)
	{
		// The lookup ignores case; for an unknown name the map returns null and intValue throws
		// NullPointerException.
		return  hashMap.get(key.toLowerCase()).intValue() ;
	}
	public void setName(String tableName) {
		this.tableName=tableName;
	}
	
}
