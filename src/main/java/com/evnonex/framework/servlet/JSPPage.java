/*
 * Turns one template file into a Java class and runs it. read splits the source into text runs and
 * "<% %>" blocks, and make writes a JSPObject subclass whose run method replays them through
 * request.write. compile builds that class with the Java compiler, and execute loads it through a
 * fresh ServletClassLoader and calls it. JSPContainer calls these in that order and caches the
 * page by path and source modification time.
 */
package com.evnonex.framework.servlet;

import com.evnonex.framework.util.PathUtil;
import com.sun.tools.javac.api.JavacTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class JSPPage extends WidgetObject {

	/**
	 * All pages share this loader; each class load replaces it, so a recompiled class can be
	 * defined again under the same name.
	 */
	private static ServletClassLoader loader = null;
	
	/**
	 * Text runs and complete "<%...%>" blocks in source order, filled by read and consumed by
	 * make.
	 */
	public ArrayList	arrayBuffer = new ArrayList();

	private 	String			jspPath;
	private 	String			jspName;
	private 	String			className;
	private 	String			classPackage;
	private 	String			classPath;
	
	private 	long 			lastModified;
	private 	JSPObject		instance;

	public JSPPage(Widget widget, String jspPath, long lastModified ) {
		super( widget );
		this.jspPath = jspPath;
		this.className = PathUtil.toClassName( jspPath )+"_"+PathUtil.onlyExtention( jspPath );
		this.classPackage = PathUtil.toPackage( jspPath );
		this.lastModified = lastModified;
	}

	/**
	 * The text "Hi <%= x %> end" is stored as "Hi ", "<%= x %>" and " end". end_index starts at -2
	 * so the first text run starts at 0, and adjacent blocks add no empty run. A null from
	 * readFile makes the String constructor throw.
	 */
	public boolean read( String rootPath ) throws IOException {
		String	buf = new String( Container.readFile( rootPath+jspPath ), "UTF-8" );
		int	index = 0, end_index = -2;
		while( (index = buf.indexOf("<%",index)) >= 0 ) {
			if( end_index+2 != index )
				append( buf.substring(end_index+2,index) );
			
			end_index = index+2;
			// When no "%>" follows, the open block and the text after it are not stored.
			if( ( end_index = buf.indexOf("%>",end_index) ) >= 0 ) {
				append(buf.substring(index,end_index+2));
			} else {
				end_index = buf.length()-2;
				break;
			}
			index = end_index+2;
		}
		if( end_index+2 < buf.length() )
			append( buf.substring(end_index+2) );

		return true;
	}
	
	protected void append( String blockString ) {
		arrayBuffer.add( blockString );
	}
	
	/**
	 * Directives become import lines in the header, which is written before the fixed imports and
	 * the class body. "<%=" blocks become request.write(expr), other "<%" blocks are copied as
	 * statements, and text becomes string writes.
	 */
	public void make( String targetPath ) throws IOException {
		StringBuffer	headerBuffer = new StringBuffer();
		StringBuffer	mergeBuffer = new StringBuffer();
		
		if( !classPackage.isEmpty() )
			headerBuffer.append("package ").append(classPackage).append(";\r\n\r\n");
		
		mergeBuffer.append("import java.io.PrintWriter;\r\n");
		mergeBuffer.append("import com.evnonex.framework.servlet.JSPObject;\r\n");
		mergeBuffer.append("import com.evnonex.framework.servlet.ServletRequest;\r\n");
		
		mergeBuffer.append("\npublic class ").append(className).append(" extends JSPObject {\r\n");
		mergeBuffer.append("\t").append("public void run( ServletRequest request ) throws Exception {\r\n");
		mergeBuffer.append("\t\t").append("PrintWriter out = getWriter( request );\r\n");
		
		int	size = arrayBuffer.size();
		for( int i=0 ; i<size ; i++ ) {
			String	str = (String)arrayBuffer.get(i);
			// Prefixes are tested from longest to shortest, since "<%" also matches directives and
			// prints.
			if( str.indexOf("<%@") == 0 ) {
				ArrayList imports = getImports(str);
				for( int c=0 ; c<imports.size() ; c++ ) {
					headerBuffer.append("import ").append(imports.get(c)).append(";\r\n");
				}
			} else if( str.indexOf("<%=") == 0 ) {				// print
				str = str.substring( 3, str.length()-2 );
				mergeBuffer.append("\t\t").append("request.write(").append(str).append(");\r\n");
			} else if( str.indexOf("<%") == 0 ) {				// script block
				mergeBuffer.append("\t\t").append(str.substring(2,str.length()-2)).append("\r\n");
			} else {
				// Backslashes and quotes are escaped and newlines become "\r\n" joined with +, so
				// each text line stays a Java string literal.
				str = str.replaceAll("\\\\", "\\\\\\\\");
				// Runs after backslash doubling, so the backslash put before each quote is not
				// doubled again; the text say "hi" followed by a newline and ok becomes
				// request.write("say \"hi\"\r\n"+ with "ok"); on the next line.
				str = str.replaceAll("\"", "\\\\\"");
				str = str.replaceAll("\r", "");
				str = str.replaceAll("\n", "\\\\r\\\\n\"+\r\n\"");
				mergeBuffer.append("\t\t").append("request.write(\"").append(str).append("\");\r\n");
			}
		}
		
		mergeBuffer.append("\t}\r\n}\r\n");

		// Written to the .java path that compile later reads.
		Container.writeFile(targetPath, headerBuffer.toString()+mergeBuffer.toString());
	}
	
	/**
	 * For <%@ page import="java.util.*,java.io.File" %> the list is java.util.* and java.io.File;
	 * several import attributes add up, and spaces after commas are kept.
	 */
	private ArrayList getImports( String str ) {
		ArrayList	list = new ArrayList();
		int	index = 0, end;
		while( (index=str.indexOf("import=\"",index)) >= 0 ) {
			end = str.indexOf("\"", index+8);
			if( end <= 0 ) break;
			String aImport = str.substring(index+8, end);
			
			StringTokenizer	st = new StringTokenizer( aImport, "," );
			while( st.hasMoreTokens() ) {
				String token = st.nextToken();
				list.add(token);
			}
			index = end+1;
		}
		return list;
	}
	
	public boolean compile( String javaPath, String targetPath, String classesPath ) throws IOException {
		// Clearing the instance makes the next execute load the newly compiled class.
		instance = null;
		
		JavaCompiler	systemJavaCompiler = ToolProvider.getSystemJavaCompiler(); 
		if( systemJavaCompiler == null ) {
			// Falls back to creating javac directly when no system compiler is registered.
			getWidget().println("Retry Create Compiler!!!");
			systemJavaCompiler = JavacTool.create();
		}
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager fileManager = systemJavaCompiler.getStandardFileManager(diagnostics, null, null);
		Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(javaPath));
		
		String[] s = new String[2];
		if( !targetPath.isEmpty() ) {
			s[0] = "-classpath";
			s[1] = classesPath;
		}
		// Without a -d option javac writes the class file next to the .java source, which is where
		// JSPContainer looks for it.
		Iterable<String> options = Arrays.asList(s);
		JavaCompiler.CompilationTask task = systemJavaCompiler.getTask(null, fileManager, diagnostics, options, null, compilationUnits);
		Boolean	success = task.call();
		// Each diagnostic is printed to standard error with its position and message.
		for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
			String	outf = String.format("Code: %s%n" +
					"Kind: %s%n" +
					"Position: %s%n" +
					"Start Position: %s%n" +
					"End Position: %s%n" +
					"Source: %s%n" +
					"Message:  %s%n",
			diagnostic.getCode(),
			diagnostic.getKind(),
			diagnostic.getPosition(),
			diagnostic.getStartPosition(),
			diagnostic.getEndPosition(),
			diagnostic.getSource(),
			diagnostic.getMessage(null));
			
			System.err.println(outf);
		}
		fileManager.close();
		getWidget().println("compile : "+success);
		classPath = targetPath;
		return true;
	}

	public String execute( ServletRequest request ) {
		if( instance == null ) {
			// The previous loader is dropped, and a new one reads from the widget's classes
			// directory; the widget must be set as the request attribute "widget".
			loader = null;
			System.gc();
			Widget	widget = (Widget)request.getAttribute("widget");
			String	s = widget.getContextPath()+"/classes";
			loader = new ServletClassLoader( s );
			getWidget().println("CLASSLOADER ");
			
			Class<?>	t = null;
			try {
				// The class name is qualified with the package derived from the page path, when
				// there is one.
				if( !classPackage.isEmpty() )
					t = loader.loadClassFile(classPackage+"."+className,false);
				else
					t = loader.loadClassFile(className,false);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				// A missing class yields null, which JSPContainer answers by forcing a rebuild.
				return null;
			}
			
			try {
				instance = (JSPObject)t.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return instance.execute( request );
	}
	
	public long getLastModified() {
		return lastModified;
	}
	/**
	 * Standalone check that compiles a single Hello.java from a fixed directory and prints the
	 * diagnostics and the result.
	 */
	public static void main( String args[] ) throws IOException {
		String	root = "E:/workspace_windows/.metadata/.plugins/org.eclipse.wst.server.core/tmp0/wtpwebapps/html5book_user/template";
		JavaCompiler systemJavaCompiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager fileManager = systemJavaCompiler.getStandardFileManager(diagnostics, null, null);
		Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(root+"Hello.java"));
		JavaCompiler.CompilationTask task = systemJavaCompiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		Boolean	success = task.call();
		for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
			String	outf = String.format("Code: %s%n" +
											"Kind: %s%n" +
											"Position: %s%n" +
											"Start Position: %s%n" +
											"End Position: %s%n" +
											"Source: %s%n" +
											"Message:  %s%n",
											                diagnostic.getCode(),
											                diagnostic.getKind(),
											                diagnostic.getPosition(),
											                diagnostic.getStartPosition(),
											                diagnostic.getEndPosition(),
											                diagnostic.getSource(),
											                diagnostic.getMessage(null));
			System.out.println(outf);
		}
		fileManager.close();
		System.out.println("Success: " + success);
    }

	public void release() {
		// The next execute loads the class again.
		instance = null;
		System.gc();
	}

	public void refresh() {
		// With the time zeroed, JSPContainer's check sees a mismatch and rebuilds the page on the
		// next request.
		lastModified = 0;
	}
}
