/*
 * Picks the reader by file name: names ending in ".ini" (case-sensitive) get INIConfigurationImpl,
 * all others SAXConfigurationImpl.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.servlet.Widget;

import org.xml.sax.SAXException;

public class ConfigurationFactory {

	int version = 2;

	public static IConfiguration createConfiguration(Widget widget, String configName) throws SAXException{
		if(configName.endsWith(".ini")){
			return new INIConfigurationImpl(widget, configName);
		}else{
			return new SAXConfigurationImpl(widget, configName);
		}
	}
	
}
