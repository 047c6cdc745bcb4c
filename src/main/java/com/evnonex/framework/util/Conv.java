package com.evnonex.framework.util;

import com.evnonex.framework.servlet.ServletRequest;
import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Conv {

    /**
     * Re-decodes the raw parameter: its chars are turned back into bytes with ISO-8859-1 and those
     * bytes are read as UTF-8. This recovers multi-byte text that was decoded as Latin-1. A null
     * request, a missing parameter or an unsupported charset gives "".
     */
    public static String toHangul(HttpServletRequest req, String name) {
        try {
            if (req == null)
                return "";
            String fvalue = req.getParameter(name);
            if (fvalue == null)
                return "";
            return new String(fvalue.getBytes("ISO8859_1"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does the same ISO-8859-1 to UTF-8 re-decoding as the HttpServletRequest overload, for the
     * framework's own ServletRequest type.
     */
    public static String toHangul(ServletRequest req, String name) {
        try {
            if (req == null)
                return "";
            String fvalue = req.getParameter(name);
            if (fvalue == null)
                return "";
            return new String(fvalue.getBytes("ISO8859_1"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * No re-decoding happens here: the multipart parameter is returned as it stands, with "" when
     * it is absent.
     */
    public static String toHangul(MultipartRequest req, String name) {
        return getParam(req, name, "");
    }

    /**
     * temp의 start 위치부터 length 글자를 정수로 변환한다.
     * 숫자가 아닌 글자가 있거나 길이가 모자라면 0.
     */
    public static int toInt(String temp, int start, int length) {
        // The bounds check keeps substring from throwing; e.g. temp "2016" with start 2 and length
        // 3 needs 5 chars, so the result is 0.
        if (temp == null || temp.length() < start + length) {
            return 0;
        }
        String s = temp.substring(start, start + length);
        int len = s.length();
        // Only ASCII digits pass, so a sign, space or decimal point in the slice gives 0 rather
        // than reaching the parser; e.g. slice "20a6" returns 0.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        // The slice is all digits at this point, so toInt(s, 0) falls back to 0 only when the
        // number is beyond int range.
        return toInt(s, 0);
    }

    /**
     * String ----> int
     *
     * @param v
     *            문자열로 표현된 정수.
     *
     *            만일 Integer.parseInt메소드에서 파싱이 실패하면 defaultValue를 돌려준다.
     * @param defaultValue
     *            파싱이 실패할 시 실패값을 대체 할 값.
     */
    public static int toInt(String v, int defaultValue) {
        if (v == null)
            return defaultValue;
        try {
            // Whitespace is trimmed before parsing, so " 42 " gives 42, while blank input and the
            // literal text "null" both give defaultValue.
            v = v.trim();
            if (v.length() == 0)
                return defaultValue;
            if (v.compareTo("null") == 0)
                return defaultValue;
            return Integer.parseInt(v);
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * String ----> double
     *
     * @param v
     *            문자열로 표현된 실수.
     *
     *            만일 Double.parseDouble메소드에서 파싱이 실패하면 defaultValue를 돌려준다.
     * @param defaultValue
     *            파싱이 실패할 시 실패값을 대체 할 값.
     */
    public static double toDouble(String v, double defaultValue) {
        if (v == null)
            return defaultValue;

        try {
            // There is no trim or "null" check here, unlike toInt. Double.parseDouble ignores
            // surrounding whitespace itself and rejects "null", so both cases still end at
            // defaultValue.
            if (v.length() == 0)
                return defaultValue;
            return Double.parseDouble(v);
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Prints sample results; e.g. toHint("333") prints "3*...*3" and reviseValue("7777777", 4)
     * prints "7777".
     */
    public static void main(String args[]) {
        System.out.println(toHint(null));
        System.out.println(toHint(""));
        System.out.println(toHint("1"));
        System.out.println(toHint("22"));
        System.out.println(toHint("333"));
        System.out.println(toHint("4444"));
        System.out.println(toHint("55555"));
        System.out.println(toHint("666666"));
        System.out.println(toHint("7777777"));
        System.out.println(reviseValue("7777777", 0));
        System.out.println(reviseValue("홍길동", 1));
        System.out.println(reviseValue("홍길동", 2));
        System.out.println(reviseValue("홍길동", 3));
        System.out.println(reviseValue("7777777", 4));
        System.out.println(reviseValue("7777777", 5));
        System.out.println(reviseValue("7777777", 6));
        System.out.println(reviseValue("7777777", 7));
        System.out.println(reviseValue("7777777", 8));
        System.out.println(reviseValue("7777777", 9));
    }

    public static String reviseValue(String v, int len) {
        // A null value or a len of zero or less gives "", so len 0 never yields the whole string.
        if (v == null || len <= 0)
            return "";
        // Trimming happens before the cut, so len counts characters of the trimmed text; e.g. ("
        // abcdef", 3) gives "abc".
        v = v.trim();
        if (v.length() > len) {
            v = v.substring(0, len);

        }
        return v;
    }

    /**
     * Masks a value as its first char, then "*...*", then its last char; e.g. "4444" becomes
     * "4*...*4", and "A" becomes "A*...*A" because its one char is both ends.
     */
    public static String toHint(String value) {
        if (value == null) {
            return "*...*";
        }
        int len = value.length();
        switch (len) {
        case 0:
            return "*...*";
        case 1:
            return value.substring(0, 1) + "*...*" + value.substring(0, 1);
        case 2:
            return value.substring(0, 1) + "*...*" + value.substring(1, 2);
        case 3:
            return value.substring(0, 1) + "*...*" + value.substring(2, 3);
        case 4:
            return value.substring(0, 1) + "*...*" + value.substring(3, 4);
        case 5:
            return value.substring(0, 1) + "*...*" + value.substring(4, 5);
        // Each case from 1 to 5 equals this formula with len set to that case, so this branch
        // gives the same shape for any length of at least 1.
        default:
            return value.substring(0, 1) + "*...*" + value.substring(len - 1, len);
        }
    }

    /**
     * An absent parameter becomes "" and then 0 through toInt; no ISO-8859-1 re-decoding is
     * applied.
     */
    public static int getInt(HttpServletRequest req, String key) {
        return toInt(getParam(req, key), 0);
    }

    public static double getDouble(HttpServletRequest req, String key) {
        return toDouble(getParam(req, key), 0.0);
    }

    public static int getInt(ServletRequest req, String key) {
        return toInt(getParam(req, key), 0);
    }

    public static double getDouble(ServletRequest req, String key) {
        return toDouble(getParam(req, key), 0.0);
    }

    /**
     * req must not be null, since getParameter is called on it directly; only a missing parameter
     * is mapped to "".
     */
    public static String getParam(HttpServletRequest req, String key) {
        String v = req.getParameter(key);
        if (v == null) {
            return "";
        }
        return v;

    }

    public static String getParam(ServletRequest req, String key) {
        String v = req.getParameter(key);
        if (v == null) {
            return "";
        }
        return v;

    }

    /**
     * The caller picks the fallback; toHangul passes "".
     */
    public static String getParam(MultipartRequest req, String key, String defaultValue) {
        String v = req.getParameter(key);
        if (v == null) {
            return defaultValue;
        }
        return v;

    }

    /**
     * 결과값을 출력한다.
     *
     * @param s
     * @throws IOException
     */
    public static void setData(HttpServletResponse resp, String s) throws IOException {
        PrintWriter pw = resp.getWriter();
        // A null string is written as nothing, so the response body never gets the text "null".
        if (s == null) {
            s = "";
        }
        pw.write(s, 0, s.length());
    }

    /**
     * null인 경우 "" 로 변환
     * @param value 변환대상값
     * @return 변환결과
     */
    public static String NiltoEmpty(String value) {
    	// Applies the same null-to-"" rule that getParam uses for request values, to any string.
    	if( value == null ) {
    		return "";
    	}
    	else {
    		return value;
    	}
    }

}
