/*
 * Public String fields only, with no behavior; every field starts null.
 */
package com.evnonex.framework.log;

public class OnmHddItem {
	public String location;
	public String total;
	public String used;
	public String available;
	public String usedpersent;
	public String mounton;
}
