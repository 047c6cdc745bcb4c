/*
 * Reads an INI-style file into a map from section name to Properties, then replays chosen sections
 * to the ServiceManager as start and end element events, in the same form the XML reader gives it.
 * refresh must run first, because it stores the manager and builds propSection, and startService
 * reads both. The "[environment]" section is sent first. Then each value under "[services]" names
 * a "[service:<value>]" section. Inside that service, each key starting with "session" or
 * "schedul" names a "[session:<value>]" or "[scheduler:<value>]" section, which is opened and
 * closed within the service's start and end events.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.servlet.Widget;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class INIConfigurationImpl implements IConfiguration {
	private String configpath = null;
	private ServiceManager serviceManager ;
	private Widget widget;
	/**
	 * Maps a section name, without its brackets, to that section's key/value pairs. An IOException
	 * part way through reading leaves the map partly filled.
	 */
	protected HashMap propSection = null;
	

	public INIConfigurationImpl(Widget widget, String config) {
		super();
		this.widget = widget;
		setConfigPath(config);
	}

	public boolean refresh(ServiceManager manager) {
		if(manager == null) return false; 
		// A fresh map on each call, so sections from an earlier refresh do not carry over.
		propSection = new HashMap();
		this.serviceManager = manager;
		BufferedReader reader = null;
		String key, name, value;
		try{
			reader = new BufferedReader(new FileReader( configpath ));
			String lineStr = reader.readLine();
			// Holds the section that key/value lines go into. It is null until the first header,
			// so lines before any header are dropped by the check below.
			Properties proPs = null;
			int countTok ;
			StringTokenizer tok;
			while(lineStr != null)
			{
			   // The name ends at the first "=" and the value is the rest of the line, so it may
			   // hold "=" too. Empty lines give zero tokens and are skipped.
			   tok = new StringTokenizer(lineStr, "=");
			   countTok = tok.countTokens();
			   // A header line that also contains "=" has two tokens and is read as a key/value
			   // pair instead.
			   if(countTok == 1){
			   	// a single token is a section header such as "[name]"
			   	key = tok.nextToken();
			   	// A new Properties is made even when the header is too short to be stored. Lines
			   	// after such a header go into this unstored object and are lost.
			   	proPs = new Properties();
			   	key = key.trim();
			   	if( key.length() > 1){
				   	// Strips the first and last character, so "[services]" becomes "services". A
				   	// one-character header is skipped.
				   	key = key.substring(1, key.length()-1);
				   	propSection.put(key, proPs);
			   	}
			   }else if( countTok >= 2 ){
			   	// Neither side is trimmed. "port = 80" stores key "port " with value " 80", and
			   	// "url=a=b" stores "url" with value "a=b".
			   	name = tok.nextToken();
			   	value = lineStr.substring(lineStr.indexOf('=')+1);
			   	if(proPs != null && name != null && value != null && name.length() > 0)
			   		proPs.put(name, value);
			   }
			   lineStr = reader.readLine();
			}
		}catch ( FileNotFoundException e) {
			getWidget().error( e );
			return false;
			
		} catch ( IOException e) {
			getWidget().error( e );
			return false;
		} finally {
			// Closing in finally releases the file on both the success path and the error paths.
			if (reader != null)
				try { reader.close(); } catch (IOException e) { getWidget().error( e ); }
		}
		// An "[environment]" section is handed on first, as the XML's <environment> element is.
		Properties propsEnvironment = (Properties) propSection.get("environment");
		if (propsEnvironment != null)
			serviceManager.startElement("environment", "environment", propsEnvironment);
		key = "services";
		String keySection;
		Properties propsServices =  null;
		Properties propsService =  null;
		propsServices = (Properties) propSection.get(key);
		
		 // A file without a "[services]" section has nothing to start.
		 if (propsServices == null) return false;
		 // Properties gives its names in hash order, not file order, so services start in no fixed
		 // order.
		 Enumeration propertyNames = propsServices.propertyNames();
		 while( propertyNames.hasMoreElements() ){
			 key = (String) propertyNames.nextElement();
			 value = propsServices.getProperty(key);
			 
			 if( value != null && value.length() > 0 ){
				 // Only the value is used. A line "s1=web" under "[services]" looks up section
				 // "[service:web]", and the key "s1" is ignored. A value with no matching section
				 // is skipped silently.
				 keySection = "service:"+value;
				 propsService = (Properties) propSection.get(keySection);
				 if(propsService != null){
					 // The service's sessions and schedulers are emitted inside startService,
					 // before this matching end event.
					 startService("service", value, propsService);
					 endService("service", "service", "service");
				 }
			 }
			 
		 }
		// Returns true whenever "[services]" exists, even if none of its entries matched a
		// section.
		return true;
	}

	private Widget getWidget() {
		return widget;
	}

	public void startService(String sectionName, String localName, Properties attributes) {
		if (serviceManager != null) {
			// Writes into the section's stored Properties, so the "name" entry stays in
			// propSection. It is added before startElement so the manager receives it.
			attributes.put("name",localName);
			serviceManager.startElement( sectionName, localName , attributes);
			String value, key, name;
			String keySection;
			Properties propsSession =  null;
			Properties propsScheduler =  null;
			Enumeration propertyNames = attributes.propertyNames();
			while( propertyNames.hasMoreElements() ){
				 key = (String) propertyNames.nextElement();
				 value = attributes.getProperty(key);
				 // Keys of six characters or fewer cannot hold the seven-character prefix. This
				 // also skips the "name" entry added above.
				 if(value == null || value.length() <= 0 || key.length() <= 6)
					 continue;
				 
				 // Only the prefix is compared. "session.a=login" opens "[session:login]", and
				 // "scheduler=nightly" opens "[scheduler:nightly]".
				 name = key.substring(0,7);
				 if(name.compareTo("session")==0 ){							
					 keySection = "session:"+value;
					 propsSession = (Properties) propSection.get(keySection);
					 if(propsSession != null){
						 startSession("session", value, propsSession);
						 endSession("session", "session", "session");
					 }
				 }else if(name.compareTo("schedul")==0){
					 keySection = "scheduler:"+value;
					 propsScheduler = (Properties) propSection.get(keySection);
					 if(propsScheduler != null){
						 startScheduler("scheduler", value, propsScheduler);
						 endSession("scheduler", "scheduler", "scheduler");
					 }
				 }
			}
		} else {
			// refresh returns early when its manager is null, so this printing path runs only when
			// the method is called before any refresh.
			printElement(true,localName, attributes);
		}
	}


	public void endService(String sectionName, String localName, String qName) {
		if (serviceManager != null) {
			serviceManager.endElement(sectionName, localName, qName);
		} else {
			printElement(false, localName, null);
		}
	}

	public void startSession(String sectionName, String localName, Properties attributes)
	{
		if(serviceManager != null){
			attributes.put("name",localName);
			serviceManager.startElement( sectionName, localName , attributes);
		}else {
			printElement(true,localName, attributes);
		}
	}

	public void endSession(String sectionName, String localName, String qName)
	{
		if(serviceManager != null) {
			serviceManager.endElement(sectionName, localName , qName);
		}
		else {
			printElement(false,localName, null);
		}
	}
	public void startScheduler(String sectionName, String localName, Properties attributes)
	{
		if(serviceManager != null){
			attributes.put("name",localName);
			serviceManager.startElement( sectionName, localName, attributes );
		}else {
			printElement(true,localName, attributes);
		}
	}

	public void endScheduler(String sectionName, String localName, String qName)
	{
		if(serviceManager != null) {
			serviceManager.endElement(sectionName, localName , qName );
		}
		else {
			printElement(false,localName, null);
		}
	}

	private void setConfigPath(String config) {
		this.configpath = config;
		System.out.println("config file : " + configpath);
	}
	/**
	 * Prints a rough XML form to stdout, for example "<web name=web >", with attributes in hash
	 * order.
	 */
	private void printElement(boolean bstart, String localName, Properties attributes) {
		if( bstart) {
			System.out.print("<"+localName);
			if(attributes.size() > 0) {
				Set keys =attributes.keySet();
			    Iterator iter = keys.iterator();
			    while( iter.hasNext() ){
			    	String key = (String) iter.next();
			        String value = attributes.getProperty( key );
				    System.out.print(" "+key+"="+value+" ");
				}
				System.out.println(">");
				
			} else {
				System.out.println(">");
			}
		} else {
			System.out.println("</"+localName+">");
		}
	}
}
