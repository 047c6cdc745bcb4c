/*
 * Builds, shifts, formats and compares java.sql.Timestamp values through java.util.Calendar, in
 * the JVM's default time zone and locale. Most methods load a time into a new Calendar, change
 * fields with add or set, and return a new Timestamp, so the caller's value is left as it was.
 * format is the shared formatter behind toJSON and compareYYYYMMDD, and getTime is the builder
 * behind convTime10. main prints sample outputs.
 */
package com.evnonex.framework.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DATE {

	/**
	 * @param fmt
	 *            포멧
	 * @param ts
	 *            변환할 시간, null이면 현재시간
	 * @return 포맷에 맞게 변경된 문자열
	 */
	static public String format(String fmt, Timestamp ts) {
		// A new SimpleDateFormat per call means no formatter instance is shared between threads;
		// an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		if (ts == null)
			ts = now();
		// getTime() gives epoch milliseconds, which DateFormat.format accepts as a Number.
		return sdf.format(ts.getTime());
	}

	/**
	 * 현재시간을 포맷에 맞게 변경한다.
	 *
	 * @param fmt
	 *            포멧
	 * @return 현재시간 문자열
	 */
	static public String format(String fmt) {
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		Calendar today = Calendar.getInstance();
		return sdf.format(today.getTime());
	}

	public static void main(String[] args) {
		System.out.println(format("yyyyMM"));
		String vStr = "'rrr' \\rere\\";
		vStr = vStr.replaceAll("'", "");

		System.out.println(vStr);

		// replaceAll takes a regex: "[\\\\]" is the class [\\], which matches one backslash, so
		// "rrr \rere\" becomes "rrr rere".
		vStr = vStr.replaceAll("[\\\\]", "");
		System.out.println(vStr);

		String vphone = "010-2342 2343";
		vphone = vphone.replaceAll("-", "");

		System.out.println(vphone);
		vphone = vphone.replaceAll(" ", "");
		System.out.println(vphone);

		Timestamp ts = Timestamp.valueOf("2016-12-12 12:32:22.002");
		System.out.println(format("yyyyMM dd HH:mm", ts));
		System.out.println(ts);
		Timestamp ys = yesterday(ts);
		System.out.println("yesterday : " + format("yyyyMM dd HH:mm", ys));
		int diff = getMonths(ts);
		System.out.println(diff);
	}

	/**
	 * 어제 날자 얻기
	 *
	 * @return 어제날자
	 */
	static public Timestamp yesterday(Timestamp t) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t.getTime());
		// Calendar.add rolls the month and year as needed, so the first of a month becomes the
		// last day of the month before, with the time of day kept.
		cal.add(Calendar.DATE, -1);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * @param iday
	 *            3일후는 3
	 * @return 미래 날자
	 */
	static public Timestamp after(int iday) {
		Calendar cal = Calendar.getInstance();
		// A negative iday goes into the past; e.g. after(-1) is the current moment one day
		// earlier.
		cal.add(Calendar.DATE, iday);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * @param imonth
	 *            1달 후는 1
	 * @return 미래날자
	 */
	static public Timestamp afterMonth(int imonth) {
		Calendar cal = Calendar.getInstance();
		// Calendar clamps the day when the target month is shorter, e.g. the 31st plus one month
		// in a 30-day month becomes the 30th.
		cal.add(Calendar.MONTH, imonth);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * @return 현재시간
	 */
	static public Timestamp today() {
		// Gives the same value as now(): the current time including time of day, not midnight.
		Calendar cal = Calendar.getInstance();
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * @return 현재시간
	 */
	static public Timestamp now() {
		Calendar cal = Calendar.getInstance();
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * @return t로부터 iday일 후의 시간
	 */
	static public Timestamp next(Timestamp t, int iday) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t.getTime());
		// Works like yesterday but by any day count, so next(t, -1) gives the same result as
		// yesterday(t).
		cal.add(Calendar.DATE, iday);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * Long 현재시간
	 *
	 * @return
	 */
	static public long nowLong() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * VO에서 JSON으로의 컨버전시에는 2014-03-12 12:11:12형태로 변경되도록
	 *
	 * @param t
	 * @return
	 */
	static public String toJSON(Timestamp t) {
		// The HH field is a 24-hour clock; a null t formats the current time, as format does.
		return format("yyyy-MM-dd HH:mm:ss", t);
	}

	// m은 0부터 시작하는 월
	static public Timestamp getTime(String y, String m, String d) {
		// Integer.parseInt throws NumberFormatException on non-numeric parts, and nothing is
		// caught here.
		int year = Integer.parseInt(y);
		int month = Integer.parseInt(m);
		int day = Integer.parseInt(d);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// Calendar is lenient by default, so out-of-range values roll over, e.g. day 32 of a
		// 31-day month becomes day 1 of the next month.
		cal.set(Calendar.DATE, day);
		// The time is set to 00:00:01 rather than midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

	static public Timestamp getTimeFromHHMM(Timestamp ymd, String string) {
		// string must start with four digits in HHmm form, e.g. "0930" gives 09:30:01 on the date
		// of ymd; a shorter string throws StringIndexOutOfBoundsException.
		int hour = Integer.parseInt(string.substring(0, 2));
		int min = Integer.parseInt(string.substring(2, 4));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ymd.getTime());
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 1);
		return new Timestamp(cal.getTimeInMillis());
	}

	// yyyyMMdd 문자열을 Timestamp로 변환
	static public Timestamp convTime10(String t) {
		if (t == null)
			return null;
		t = t.trim();
		// Only exactly 8 chars after trimming are accepted, and any other length gives null;
		// non-digit content still reaches parseInt and throws.
		if (t.length() != 8) {
			return null;
		}
		// The month is lowered by one to fit getTime's zero-based month; e.g. a month field "03"
		// becomes 2.
		int m = Integer.parseInt(t.substring(4, 6)) - 1;
		return getTime(t.substring(0, 4), m + "", t.substring(6, 8));

	}

	public static int compareYYYYMMDD(Timestamp a, Timestamp b) {
		// Both times are formatted as yyyyMMdd, so a plain string compareTo orders them by
		// calendar day and ignores the time of day; a null argument stands for the current time.
		String ac = DATE.format("yyyyMMdd", a);
		String bc = DATE.format("yyyyMMdd", b);
		return ac.compareTo(bc);
	}

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday in both arrays.
	 */
	static public final String week_ko[] = { "일", "월", "화", "수", "목", "금", "토" };
	static public final String week_en[] = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	/**
	 * 평가일이 몇요일인지를 영어 3자리 대문자로 한글로 얻음
	 *
	 * @param workDate
	 * @param language
	 * @return
	 */
	static public String getWeekDay(Timestamp workDate, String language) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(workDate.getTime());
		int iweek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// Any language other than "ko" gets the English array, and a null language throws on
		// compareTo.
		if (language.compareTo("ko") == 0) {
			return week_ko[iweek];
		} else {
			return week_en[iweek];
		}

	}

	/**
	 * Counts whole years from old to now as the year difference, minus one when today's
	 * day-of-year is still before old's. E.g. day 200 of one year against day 150 ten years later
	 * gives 9.
	 */
	public static int getYears(Timestamp old) {
		// today
		Calendar today = Calendar.getInstance();

		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(old.getTime());

		int factor = 0;

		if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
			factor = -1; // we haven't had our bday yet
		}

		int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) + (factor);
		return age;
	}

	/**
	 * Takes the year count as getYears does, then adds the month difference, plus 12 when factor
	 * is -1. E.g. old in month index 10 and now in month index 3 two years later, with an earlier
	 * day-of-year: age is 1 and month is -7, giving 12 + 5 = 17.
	 */
	public static int getMonths(Timestamp old) {
		// today
		Calendar today = Calendar.getInstance();

		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(old.getTime());

		int factor = 0;

		if (today.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
			factor = -1; // we haven't had our bday yet
		}

		int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) + (factor);
		int month = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
		if (factor < 0) {
			return age * 12 + (12 + month);
		} else {
			return age * 12 + month;
		}
	}
}
