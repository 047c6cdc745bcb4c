/*
 * Public-field holder; the constructor starts m_HDD as an empty list, so a new instance never has
 * it null.
 */
package com.evnonex.framework.log;

import java.util.ArrayList;

public class OnmDailyItem {
	public ArrayList m_HDD;
	public String m_CPU;
	public String m_totalMEM;
	public String m_usedMEM;
	public String m_IP;
	public int m_startDate;
	public int m_startTime;
	
	public OnmDailyItem(){
		m_HDD = new ArrayList();
	}
}
