/*
 * Holds one row's values as strings in column order, read back by zero-based position.
 */
package com.evnonex.framework.db.record;

import java.util.ArrayList;

public class DataRow {
	public 	ArrayList<String> datas=new ArrayList<String>();
	public void append(String value)
	{
		datas.add(value);
	}
	public String get(int icol)
	{
		return datas.get(icol);
	}
}
