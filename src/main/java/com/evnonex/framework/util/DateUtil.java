/*
 * Parses a 12-character yyyyMMddHHmm string into a java.util.Date, and throws a plain Exception
 * for a null value, a wrong length or a parse failure.
 */
package com.evnonex.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * yyyyMMddHHmm 형식의 12자리 문자열을 Date로 변환한다.
	 *
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static Date convertDateType(String date) throws Exception {

		Date convertedDate = null;
		SimpleDateFormat sdf = null;

		// The length check runs first, so e.g. an 8-character date-only string fails here before
		// any parsing is tried.
		if (null != date && 12 == date.length()) {
			sdf = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				// SimpleDateFormat is lenient by default, so out-of-range digit fields such as
				// minute 75 roll over instead of failing.
				convertedDate = sdf.parse(date);
			} catch (Exception pe) {
				// The parse error's own text is appended to the thrown message.
				throw new Exception("[DateUtil.convertDateType] \ufffd\ufffd\u00a5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u022f\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u07fb\ufffd\ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd " + pe.toString());
			}
		} else {
			throw new Exception("[DateUtil.convertDateType] \ufffd\ufffd\u00a5\ufffd\ufffd\ufffd\u06bf\ufffd(" + date + ")\ufffd\ufffd 12\ufffd\u06b8\ufffd\ufffd\ufffd \ufffd\u01b4\u0574\u03f4\ufffd ");
		}

		return convertedDate;
	}

}
