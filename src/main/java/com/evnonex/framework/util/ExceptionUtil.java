/*
 * Turns an exception's stack trace into text. The text is a header with the top frame's file and
 * method, an optional caller message, then one frame per line. The four getExceptionMsg overloads
 * differ only in whether a message is added and whether the frames are capped at maxline. All of
 * them build the header through getFileAndMethod. main prints samples.
 */
package com.evnonex.framework.util;

import java.io.FileNotFoundException;

/**
 * Exception 정보를 문자열 형태로 만들어주는 자바 유틸리티
 */

public class ExceptionUtil {

    public static void main(String args[]) {
        // Exceptions made here hold the stack of main itself, so each header reads
        // "[ExceptionUtil.main]".
        System.out.println(ExceptionUtil.getExceptionMsg(new NullPointerException(), "\ufffd\u0471\u06f0\ufffd English.... \ufffd\u05fd\ufffd\u01ae ", 1));
        System.out.println(ExceptionUtil.getExceptionMsg(new java.lang.Exception(), "\ufffd\u03e4\ufffd\ufffd\ufffd\ufffd\ufffd\u04f3\ufffd\ufffd\ufffd\u04f3\ufffd\ufffd\ufffd",1));
        System.out.println(ExceptionUtil.getExceptionMsg(new FileNotFoundException()));
        System.out.println(ExceptionUtil.getExceptionMsg(new java.lang.IndexOutOfBoundsException(), "test"));
    }


    public static String getExceptionMsg(Exception e, String msg, int maxline) {
        StackTraceElement[] ste = e.getStackTrace();
        StringBuffer strBfr = new StringBuffer();
        // Example header: a top frame in Foo.java, method run, with msg "load" gives
        // "[Foo.run]load >>".
        strBfr.append(getFileAndMethod(e) + msg + " >>\n");
        // Both bounds are checked, so a maxline of 0 or less prints only the header, and a maxline
        // above the frame count prints every frame.
        for (int i = 0; i < ste.length && i < maxline; i++) {
            strBfr.append(ste[i]).append("\n");
        }
        return strBfr.toString();
    }

    public static String getExceptionMsg(Exception e, int maxline) {
        StackTraceElement[] ste = e.getStackTrace();
        StringBuffer strBfr = new StringBuffer();
        // Without a message the header has two spaces before ">>".
        strBfr.append(getFileAndMethod(e) + "  >>\n");
        for (int i = 0; i < ste.length && i < maxline; i++) {
            strBfr.append(ste[i]).append("\n");
        }
        return strBfr.toString();
    }

    public static String getExceptionMsg(Exception e) {
        StackTraceElement[] ste = e.getStackTrace();
        StringBuffer strBfr = new StringBuffer();
        strBfr.append(getFileAndMethod(e) + "  >>\n");
        for (int i = 0; i < ste.length; i++) {
            strBfr.append(ste[i]).append("\n");
        }
        return strBfr.toString();
    }

    public static String getExceptionMsg(Exception e, String msg) {
        StackTraceElement[] ste = e.getStackTrace();
        StringBuffer strBfr = new StringBuffer();
        strBfr.append(getFileAndMethod(e) + msg + " >>\n");
        for (int i = 0; i < ste.length; i++) {
            // Joining ste[i] with "\n" gives the same text as the separate appends in the other
            // overloads.
            strBfr.append(ste[i] + "\n");
        }
        return strBfr.toString();
    }

    // 파일 이름에서 ".java"를 떼고 [클래스.메소드] 형태로 만든다
    public static String getFileAndMethod(Exception e) {
        StackTraceElement[] ste = e.getStackTrace();
        // An empty stack trace gives "[]" and so never indexes ste[0].
        if (ste.length == 0) return "[]";
        String filename = ste[0].getFileName();
        // a frame without a file name shows its class name
        if (filename == null) filename = ste[0].getClassName() + ".java";
        String methodname = ste[0].getMethodName();
        // The last five characters are cut off as the ".java" suffix; e.g. "Conv.java" with method
        // toInt gives "[Conv.toInt]".
        return "[" + filename.substring(0, filename.length() - 5) + "." + methodname + "]";
    }
}
