/*
 * Parses an XML configuration file with a SAX reader and passes each start and end element
 * straight to the ServiceManager. Without a manager, it prints the elements instead. refresh opens
 * the file and calls load, which stores the manager and then parses, so the callbacks see that
 * manager. Warnings, errors and fatal errors are all printed and rethrown. Any one of them stops
 * the parse and makes refresh return false.
 */
package com.evnonex.framework.admin;

import com.evnonex.framework.servlet.Widget;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SAXConfigurationImpl extends DefaultHandler implements IConfiguration{
	/**
	 * createXMLReader throws SAXException when this parser class cannot be loaded, and the
	 * constructor passes that exception on.
	 */
	private static final String READER = "org.apache.xerces.parsers.SAXParser";
	String configpath = null;
	private XMLReader reader;
	private Widget widget;
	private ServiceManager serviceManager ;

	public SAXConfigurationImpl(Widget widget, String config) throws SAXException
	{
		super();
		this.widget = widget;
		setConfigPath(config);
		reader = XMLReaderFactory.createXMLReader(READER);
		// With both features off, the parser does not pull in entity content from outside the
		// file.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(this);
		reader.setErrorHandler(this);
	}

	private void setConfigPath(String config) {
		this.configpath = config;
		getWidget().println("config file : " + configpath);
	}

	private Widget getWidget() {
		return widget;
	}
	/**
	 * The manager is stored before parse because the element callbacks read it during the parse.
	 * The method returns true or throws.
	 */
	protected boolean load(FileInputStream in, ServiceManager sm) throws SAXException, IOException
	{
		this.serviceManager = sm;
		InputSource is = new InputSource(in);
		reader.parse(is);

		return true;
	}


	public void warning(SAXParseException exception) throws SAXException
	{
		getWidget().println("WARNING: line " + exception.getLineNumber() + ":" + exception.getMessage());
		throw exception;
	}


	public void error(SAXParseException exception) throws SAXException
	{
		getWidget().println("ERROR: line " + exception.getLineNumber() + ":" + exception.getMessage() );
		throw exception;
	}



	public void fatalError(SAXParseException exception) throws SAXException
	{
		getWidget().println("FATAL: line " + exception.getLineNumber() + ":" + exception.getMessage());
		throw exception;
	}



	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		if (serviceManager != null) {
			serviceManager.startElement(uri, localName, qName, attributes);
		} else {
			printElement(true,uri, localName, qName, attributes);
		}
	}


	public void endElement(String uri, String localName, String qName)
	throws SAXException
	{
		if (serviceManager != null) {
			serviceManager.endElement(uri, localName, qName);
		} else {
			printElement(false,uri, localName, qName, null);
		}
	}
	/**
	 * Any failure is printed and turned into false, and nothing is thrown to the caller.
	 */
	public boolean refresh(ServiceManager sm)
	{
		try {
			FileInputStream in = new FileInputStream( this.configpath);
			if ( in != null)
				getWidget().println("config file refresh.... [" + configpath +"]");
			else
				getWidget().println("config file refresh....error open failed. [" + configpath +"]");

			this.load(in, sm);
			getWidget().println("complete loading a config file");
			return true;
		} catch ( FileNotFoundException fe) {
			getWidget().println("Cannot find configuration file : " + configpath);
			return false;
		} catch ( SAXException se) {
			getWidget().println("[SAXException]!!!" + se.getMessage());
			se.printStackTrace();
			return false;
		} catch (IOException ie) {
			getWidget().println("[IOException]" + ie.getMessage());
			ie.printStackTrace();
			return false;
		} catch ( Exception ee) {
			getWidget().println("[Exception]" + ee.getMessage());
			ee.printStackTrace();
			return false;
		}
	}
	/**
	 * Start tags print the element name before each attribute, for example "< service name=web >".
	 * A null attributes on a start prints "</name>".
	 */
	private void printElement(boolean bstart, String uri, String localName, String qName, Attributes attributes)
	{
		if( bstart) {
			getWidget().print("<");
			if(attributes == null) {
				getWidget().println("/"+localName+">");
			}
			else {
				if(attributes.getLength() > 0) {
					int len = attributes.getLength();
					for(int i = 0;	 i < len; i++) {
						getWidget().print(" " + localName + " " + attributes.getQName(i) + "=" +attributes.getValue(i)+ " ");
					}
					getWidget().println(">");
				}
				else {
					getWidget().println(" " + localName+ " >");
				}
			}
		}
		else {
			getWidget().println("</"+localName+">");
		}
	}

}
