/*
 * Public-field holder like OnmDailyItem; its constructor also starts m_HDD as an empty list.
 */
package com.evnonex.framework.log;

import java.util.ArrayList;

public class OnmMonthlyItem {
	public ArrayList m_HDD;
	public String m_CPU;
	public String m_USEDPERSENTMEM;
	public String m_IP;
	public int m_startDate;
	public int m_startTime;
	
	public OnmMonthlyItem(){
		m_HDD = new ArrayList();
	}
}
