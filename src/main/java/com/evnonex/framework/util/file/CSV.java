/*
 * Reads and writes comma-separated text files. parse splits each line on commas that sit outside
 * double quotes and passes the fields to the readLine(String[]) hook; a subclass overrides that
 * hook to use each row and returns true to keep reading. readEnd runs once after the last line.
 * The static array method loads a whole file into a list of rows, and append adds one row to the
 * end of a file.
 */
package com.evnonex.framework.util.file;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <b>CSV</b> 파일에 대한 API
 */
public class CSV implements ICSV {
    public void parse(String fileName) throws Exception  {
		BufferedReader reader = null;
    	try {
    	   	FileReader fr = new FileReader(fileName);
    		reader = new BufferedReader(fr);
    		String buffer = null;
    		while ( (buffer = reader.readLine()) != null) {
    			String otherThanQuote = " [^\"] ";
    			String quotedString = String.format(" \" %s* \" ", otherThanQuote);
    			// A comma splits the line only when an even number of quote characters follows it
    			// up to the line end. For a,"b,c",d this gives the fields a, "b,c" and d, and the
    			// quotes stay in the middle field.
    			String regex = String.format("(?x) " + // enable comments, ignore white spaces
    			                   ",              " + // match a comma
    			                   "(?=            " + // start positive look ahead
    			                   "  (            " + //   start group 1
    			                   "    %s*        " + //     match 'otherThanQuote' zero or more times
    			                   "    %s         " + //     match 'quotedString'
    			                   "  )*           " + //   end group 1 and repeat it zero or more times
    			                   "  %s*          " + //   match 'otherThanQuote'
    			                   "  $            " + // match the end of the string
    			                   ")              ", // stop positive look ahead
    			                   otherThanQuote, quotedString, otherThanQuote);
    			String tokens[] = buffer.split(regex);
    			// The default hook returns false, so without an override parsing stops after the
    			// first line.
    			if ( readLine(tokens) == false )
    				break;
    		}
    		reader.close();
    		fr.close();
    	}
    	catch ( Exception ex ) {
    		if ( reader != null ) reader.close();
    		throw ex;
    	}
    	// This is skipped when reading throws, so readEnd runs only after a complete read.
    	readEnd();
    }
    public void readEnd() {};
    public boolean readLine(ArrayList<String> values) { return false; }
    public boolean readLine(String[] values) { return false; }
	public static ArrayList array(String csvFilePath, String div) throws Exception {
		/* CSV Data를 읽어 ArrayList로 리턴 */
		ArrayList data = new ArrayList();
		BufferedReader reader = null;
		try {
    		StringTokenizer token = null;
        	FileReader fr = new FileReader(csvFilePath);
    		reader = new BufferedReader(fr);
    		String buffer = null;
    		ArrayList row = null;
    		while ( (buffer = reader.readLine()) != null) {
    			int ffind = -1;
    			while (true) {
    				// Each pass handles the first quote pair left in the line. A quote with no
    				// closing partner ends the loop and stays in the text.
    				ffind = buffer.indexOf('\"');
    				if ( ffind >= 0 ) {
    					int sfind = buffer.indexOf('\"', ffind + 1);
    					if ( sfind >= 0 ) {
    						// strip the quotes and mask the commas inside them
    						String mid = buffer.substring(ffind + 1, sfind);
    						// Commas are masked even when div is not a comma.
    						mid = mid.replace(",","$$");
    						buffer = buffer.substring(0, ffind) + mid + buffer.substring(sfind + 1);
    					}
    					else {
    						break;
    					}
    				}
    				if ( ffind < 0 )
    					break;
    			}
   			    // StringTokenizer drops empty fields, so padding the separator with spaces makes
   			    // a,,b yield a, an empty string and b after trimming. Here div is read as a regex,
   			    // but below it is a set of delimiter characters.
   			    buffer = buffer.replaceAll(div, " " + div + " ");
    			token = new StringTokenizer(buffer, div);
    			row = new ArrayList();
       			while (token.hasMoreTokens()) { 
       				String str = token.nextToken().trim();
       				str = str.replace("$$",",");
            		row.add(str);
       			}
       			// Blank lines produce no tokens and add no row.
       			if ( row.size() != 0 )
       				data.add(row);
    		}
    		reader.close();
		}
    	catch ( Exception ex ) {
    		if ( reader != null ) reader.close();
    		throw ex;
    	}
	    return data;
	}
	public static int append(String fileName, ArrayList<String> values) {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(fileName, true);
			StringBuffer builder = new StringBuffer();
			int size = values.size();
			if ( size > 0 ) {
				builder.append(values.get(0));
				for ( int i = 1; i < size; i++) {
					String str = values.get(i);
					// Commas become $$, which array turns back into commas when it reads the file.
					str = str.replace(",", "$$");
					builder.append(",").append(str);
				}
				builder.append("\r\n");
			}
			output.write(builder.toString().getBytes());
			output.flush();
			output.close();
			// Returns 1 after writing, including for an empty list, which writes nothing. A
			// failure prints the stack trace and returns 0.
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try { output.close(); } catch (IOException e1) { e1.printStackTrace(); }
		}
		return 0;
	}
}
