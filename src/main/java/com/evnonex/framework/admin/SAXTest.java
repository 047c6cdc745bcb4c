/*
 * Prints the element structure of an XML file to stdout, as a standalone check using the same
 * reader setup as the configuration loader. Warnings and recoverable errors are only printed, so
 * parsing goes on after them, and a fatal error stops it. refresh returns false only when the file
 * cannot be opened. Parse and I/O failures are printed, and refresh still returns true.
 */
package com.evnonex.framework.admin;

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

public class SAXTest extends DefaultHandler {
	private static final String READER = "org.apache.xerces.parsers.SAXParser";
	String configpath = null;
	private XMLReader reader;

	public SAXTest(String config) throws SAXException
	{
		super();
		this.setConfigPath(config);
		// createXMLReader throws SAXException when the named parser class is not available.
		reader = XMLReaderFactory.createXMLReader(READER);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(this);
		reader.setErrorHandler(this);
	}

	private void setConfigPath(String config) {
		this.configpath = config;
	}

	protected boolean load(FileInputStream in) throws SAXException, IOException
	{
		InputSource is = new InputSource(in);
		reader.parse(is);

		return true;
	}

	public boolean refresh() {
		try {
			FileInputStream in = new FileInputStream( this.configpath);
			System.out.print("loading...");

			this.load(in);
			System.out.println("complete");
		} catch ( FileNotFoundException fe) {
			System.out.println("Cannot find configuration file : " + configpath);
			return false;
		} catch ( SAXException se) {
			System.out.println("[SAXException]" + se.getMessage());
			se.printStackTrace();
		} catch (IOException ie) {
			System.out.println("[IOException]" + ie.getMessage());
			ie.printStackTrace();
		} catch ( Exception ee) {
			System.out.println("[Exception]" + ee.getMessage());
			ee.printStackTrace();
		}
		// A SAX or I/O failure also reaches this line, so true does not mean the whole file was
		// read.
		return true;
	}

	public void warning(SAXParseException exception)
	{
		System.err.println("WARNING: line " + exception.getLineNumber() + ":" +  exception.getMessage());
	}


	public void error(SAXParseException exception)
	{
		System.err.println("ERROR: line " + exception.getLineNumber() + ":" + exception.getMessage() );
	}



	public void fatalError(SAXParseException exception) throws SAXException
	{
		System.err.println("FATAL: line " + exception.getLineNumber() + ":" + exception.getMessage());
		throw exception;
	}



	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		printElement(true,uri, localName, qName, attributes);
	}


	public void endElement(String uri, String localName, String qName)
	throws SAXException
	{
		printElement(false,uri, localName, qName, null);
	}

	/**
	 * Example: <service name="web"> prints "<service name=web >", and its end tag prints
	 * "</service>".
	 */
	private void printElement(boolean bstart, String uri, String localName, String qName, Attributes attributes)
	{
		if( bstart) {
			System.out.print("<"+localName);
			if(attributes.getLength() > 0) {
				int len = attributes.getLength();
				for(int i = 0;	 i < len; i++) {
					System.out.print(" " + attributes.getQName(i) + "=" +attributes.getValue(i)+ " ");
				}
				System.out.println(">");
			}
			else {
				System.out.println(">");
			}
		}
		else {
			System.out.println("</"+localName+">");
		}
	}
}
