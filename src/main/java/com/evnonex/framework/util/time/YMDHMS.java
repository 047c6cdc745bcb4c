/*
 * Converts between epoch milliseconds, Calendar and Timestamp values and fixed-width digit
 * strings: yyyyMMddHHmmss (14 characters), yyyyMMddHHmm (12) and yyyyMMddHHmmssSSS (17), plus
 * dashed and colon forms. Formatting methods read fields from a Calendar in the default time zone
 * and pad them with the shared yf, df and mdf formats. Parsing methods split the digits
 * arithmetically or through Timestamp.valueOf, and mostly return 0, null or an empty string when
 * the length is wrong. Shift helpers such as getTimeFrom, after and before round-trip through
 * these parsers and formatters, and searchTimes chains after calls to cut a range into windows. An
 * instance only holds a 14-character buffer, filled by the constructor, set or current.
 */
package com.evnonex.framework.util.time;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The only shared mutable state is the three formats. Each static method builds its own Calendar,
 * so calls do not depend on each other or on call order.
 */
public class YMDHMS
{


	/**
	 * The DecimalFormat fields are shared static instances; their format calls are synchronized,
	 * so concurrent callers can share them.
	 */
	public static final DecimalFormat yf = new SyncFormat( "0000" );

	/**
	 * Pads to at least two digits, and wider values keep every digit, so 5 gives "05" and 123
	 * gives "123".
	 */
	public static final DecimalFormat df = new SyncFormat( "00" );

	/**
	 * Pads milliseconds to three digits, so 7 gives "007" and 45 gives "045".
	 */
	public static final DecimalFormat mdf = new SyncFormat( "000" );

	/**
	 * Both format overloads lock on the instance before delegating, because DecimalFormat itself
	 * is not thread-safe and these instances are shared static fields.
	 */
	private static class SyncFormat extends DecimalFormat
	{
		SyncFormat( String pattern ) {
			super( pattern );
		}

		public synchronized StringBuffer format( long number, StringBuffer result, FieldPosition pos ) {
			return super.format( number, result, pos );
		}

		public synchronized StringBuffer format( double number, StringBuffer result, FieldPosition pos ) {
			return super.format( number, result, pos );
		}
	}

	/**
	 * Milliseconds in one day: 60*60*1000 = 3,600,000 as int, then times 24L in long, giving
	 * 86,400,000.
	 */
	public static final long iday = 60 * 60 * 1000 * 24L;

	/**
	 * 365 days are 31,536,000,000 ms, beyond the int range, so the value builds on the long iday;
	 * leap days are not counted.
	 */
	public static final long yearDay = 365 * iday;

	/**
	 * Fourteen characters in yyyyMMddHHmmss order. Until the constructor, set or current stores a
	 * value, every slot holds the zero character.
	 */
	public char[] value = new char[14];

	public YMDHMS()
	{
	}

	/**
	 * Copies only a 14-character argument. Any other length leaves value untouched, and a null
	 * argument throws NullPointerException from length().
	 */
	public YMDHMS( String y14 )
	{
		if( y14.length() == 14 )
		{
			System.arraycopy( y14.toCharArray(), 0, value, 0, 14 );
		}
	}

	/**
	 * Cuts a text laid out as yyyy-MM-dd HH:mm... down to MM-dd HH:mm by taking characters 5 to 9
	 * and 11 to 15. Null and texts of 15 characters or fewer come back unchanged, since the second
	 * substring needs index 16.
	 */
	public static String MDHM( String t )
	{
		if( t == null || t.length() <= 15 )
			return t;
		StringBuilder sb = new StringBuilder( t.substring( 5, 10 ) );
		sb.append( " " ).append( t.substring( 11, 16 ) );
		return sb.toString();
	}

	/**
	 * Parses date with createlTime, adds the seconds and formats the result back to 14 digits;
	 * negative seconds move backwards. A date of the wrong length parses to 0, so the result is
	 * then the epoch start plus the offset, shown in the local zone.
	 */
	public static String getTimeFrom( String date, int second )
	{

		long lt = createlTime( date );
		// 1000 * second is computed in int before it is added to the long, so the offset is exact
		// only while the absolute value of second is at most 2,147,483 (about 24.8 days).
		lt += 1000 * second;
		return createTime( lt );
	}

	/**
	 * Gives the same 14-digit layout as currentTime, but for now shifted by the given seconds,
	 * using the same int product.
	 */
	public static String getTimeFromCurrent( int second )
	{
		Calendar c = Calendar.getInstance();
		long ltime = c.getTimeInMillis();

		ltime += 1000 * second;
		c.setTimeInMillis( ltime );
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );

		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );

		return sb.toString();
	}


	/**
	 * Lists each yearly occurrence of month/day hour:min:00, moved earlier by millitime, as
	 * yyyyMMddHHmmss strings. It starts from the first occurrence at or after stime and continues
	 * while the moved time stays at or before etime. It returns null when stime is not before
	 * etime. Example: month 3, day 19, 10:10 with a three-day millitime gives entries ending in
	 * 0316101000.
	 */
	public static ArrayList AnniversaryTime( long stime, long etime, int month, int day, int hour, int min,
			long millitime )
	{
		ArrayList list = new ArrayList();
		if( stime >= etime ) {
			return null;
		}

		Calendar c = Calendar.getInstance();
		Calendar stemp = Calendar.getInstance();
		Calendar etemp = Calendar.getInstance();

		stemp.setTimeInMillis( stime );
		etemp.setTimeInMillis( etime );

		int year = stemp.get( Calendar.YEAR );
		// month is 1-based here and is converted for Calendar. The lenient default calendar rolls
		// impossible days forward, so day 29 of month 2 in a non-leap year lands on March 1.
		// Milliseconds are not reset and keep the value from getInstance.
		c.set( year, month - 1, day, hour, min, 0 );
		long aniTime = c.getTimeInMillis();
		// Moves to the first year whose occurrence is not before stime. The test uses the
		// unshifted time, so the first shifted entry can fall before stime.
		while( aniTime < stime ) {
			year++;
			c.set( year, month - 1, day, hour, min, 0 );
			aniTime = c.getTimeInMillis();
		}
		String saniTime = null;
		aniTime = c.getTimeInMillis() - millitime;
		// The condition sees the shifted time of the year just handled. The loop therefore makes
		// one extra pass, whose time exceeds etime; that pass adds nothing, and the loop then
		// ends.
		while( aniTime <= etime ) {
			c.set( year, month - 1, day, hour, min, 0 );
			aniTime = c.getTimeInMillis() - millitime;
			// c now holds the shifted instant, so the fields read below describe the earlier time,
			// not the occurrence itself.
			c.setTimeInMillis( aniTime );
			if( aniTime <= etime ) {
				StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
				sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
				sb.append( df.format( c.get( Calendar.DATE ) ) );
				sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
				sb.append( df.format( c.get( Calendar.MINUTE ) ) );
				sb.append( df.format( c.get( Calendar.SECOND ) ) );
				saniTime = sb.toString();
				list.add( saniTime );
			}
			year++;
		}
		return list;
	}

	/**
	 * Returns now as 14 digits, yyyyMMddHHmmss, in the default zone, using the 24-hour clock.
	 */
	public static String currentTime()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );

		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );

		return sb.toString();
	}

	/**
	 * Returns now as yyyyMMddHHmm, 12 digits with no seconds.
	 */
	public static String currentTime12()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		return sb.toString();
	}

	/**
	 * Returns now as 17 digits: the 14-digit form followed by three-digit milliseconds from mdf.
	 */
	public static String currentTime17()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		sb.append( mdf.format( c.get( Calendar.MILLISECOND ) ) );

		return sb.toString();
	}

	/**
	 * Builds HHmmss followed by the milliseconds through the two-digit df. So 5 ms gives "05" and
	 * 123 ms gives "123", and the result is 8 or 9 characters.
	 */
	public static String currentTime8()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		sb.append( df.format( c.get( Calendar.MILLISECOND ) ) );

		return sb.toString();
	}

	/**
	 * Formats epoch milliseconds as yyyyMMddHHmmssSSS; createlTime17 reads this form back in the
	 * same zone.
	 */
	public static String createTime17( long val )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( val );
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );

		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		sb.append( mdf.format( c.get( Calendar.MILLISECOND ) ) );

		return sb.toString();
	}

	/**
	 * 14-digit formatter used by getTimeFrom; createlTime reverses it down to the whole second.
	 */
	public static String createTime( long val )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( val );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );

		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );

		return sb.toString();
	}


	/**
	 * Returns HH:mm:ss of the given instant on the 24-hour clock.
	 */
	public static String createTimeHMS( long val )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( val );

		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );

		return sb.toString();
	}

	/**
	 * Formats epoch milliseconds as yyyyMMddHHmm, dropping seconds.
	 */
	public static String createTime12( long val )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( val );
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		return sb.toString();
	}

	public static String createTime12per5( long val )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( val );
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );

		// round the minute down to a multiple of 5
		int diff = c.get( Calendar.MINUTE ) % 5;
		// Example: minute 37 has diff 2 and prints "35"; minute 40 has diff 0 and stays "40".
		sb.append( df.format( c.get( Calendar.MINUTE ) - diff ) );

		return sb.toString();
	}

	/**
	 * Takes and returns epoch milliseconds, zeroing seconds and milliseconds in the local
	 * calendar, so 12:33:45.678 becomes 12:33:00.000.
	 */
	public static long truncateTime12( long t17 )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t17 );
		c.set( Calendar.SECOND, 0 );
		c.set( Calendar.MILLISECOND, 0 );
		return c.getTimeInMillis();
	}

	/**
	 * Parses yyyyMMddHHmmssSSS to epoch milliseconds in the default zone. The first 14 digits go
	 * through the same arithmetic split as createlTime, and the last three set the milliseconds.
	 * Any other length returns 0; null throws NullPointerException.
	 */
	public static long createlTime17( String y17 )
	{
		if( y17.length() == 17 ) {
			Calendar c = Calendar.getInstance();

			// Long.decode reads a leading 0 as octal and a leading # or 0x as hex, so the text is
			// expected to start with a non-zero year digit.
			long v = Long.decode( y17.substring( 0, 14 ) ).longValue();
			// Place-value split: dividing by 10^10 leaves the four year digits. The remainder over
			// 10^8 gives the month, then over 10^6 the day, over 10^4 the hour and over 100 the
			// minute. A last six digits of 123345 give hour 12, minute 33, second 45.
			int year = (int)( v / 10000000000L );

			long temp = v % 10000000000L;
			int month = (int)temp / 100000000;
			temp = temp % 100000000L;

			int day = (int)temp / 1000000;
			temp = temp % 1000000L;

			int hour = (int)temp / 10000;
			temp = temp % 10000L;

			int min = (int)temp / 100;
			temp = temp % 100L;

			int sec = (int)temp;

			c.set( year, month - 1, day, hour, min, sec );

			c.set( Calendar.HOUR_OF_DAY, hour );

			// parseInt reads leading zeros as decimal, so "045" sets 45 ms.
			int msec = Integer.parseInt( y17.substring( 14, 17 ) );
			c.set( Calendar.MILLISECOND, msec );

			return c.getTimeInMillis();
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds the 17 digits as yyyy-MM-dd HH:mm:ss.fff for Timestamp.valueOf, which reads it in
	 * the default zone and throws IllegalArgumentException on non-numeric parts. A wrong length
	 * returns 0.
	 */
	public static long createDBTime17( String y17 )
	{
		if( y17.length() == 17 ) {
			Timestamp ts = Timestamp.valueOf(
					y17.substring( 0, 4 ) + "-" + y17.substring( 4, 6 ) + "-" + y17.substring( 6, 8 ) + " "
							+ y17.substring( 8, 10 ) + ":" + y17.substring( 10, 12 ) + ":" + y17.substring( 12, 14 )
							+ "." + y17.substring( 14 ) );
			return ts.getTime();

		} else {
			return 0;
		}
	}

	/**
	 * Same as createDBTime17, but seconds and milliseconds are replaced with :00.000, giving the
	 * start of the minute. The input's last five digits are ignored.
	 */
	public static long createlTime17perMin( String y17 )
	{
		if( y17.length() == 17 ) {
			Timestamp ts = Timestamp.valueOf(
					y17.substring( 0, 4 ) + "-" + y17.substring( 4, 6 ) + "-" + y17.substring( 6, 8 ) + " "
							+ y17.substring( 8, 10 ) + ":" + y17.substring( 10, 12 ) + ":00.000" );
			return ts.getTime();

		} else {
			return 0;
		}
	}

	/**
	 * Returns the same minute start as a string, yyyy-MM-dd HH:mm:00.000, or an empty string for a
	 * wrong length.
	 */
	public static String createlTime17perMinS( String y17 )
	{
		if( y17.length() == 17 ) {
			return y17.substring( 0, 4 ) + "-" + y17.substring( 4, 6 ) + "-" + y17.substring( 6, 8 ) + " "
					+ y17.substring( 8, 10 ) + ":" + y17.substring( 10, 12 ) + ":00.000";

		} else {
			return ( "" );
		}
	}

	/**
	 * Keeps the seconds and fixes the fraction at .000; other lengths give an empty string.
	 */
	public static String createlTime17perMinmS( String y17 )
	{
		if( y17.length() == 17 ) {
			return y17.substring( 0, 4 ) + "-" + y17.substring( 4, 6 ) + "-" + y17.substring( 6, 8 ) + " "
					+ y17.substring( 8, 10 ) + ":" + y17.substring( 10, 12 ) + ":" + y17.substring( 12, 14 ) + ".000";

		} else {
			return ( "" );
		}
	}

	// parses a yyyyMMddHHmmss string into epoch milliseconds, 0 if the length is wrong
	public static long createlTime( String y14 )
	{
		if( y14.length() == 14 ) {
			Calendar c = Calendar.getInstance();

			// Uses the same digit split as createlTime17, here over all 14 characters. Long.decode
			// throws NumberFormatException on non-numeric text.
			long v = Long.decode( y14 ).longValue();

			int year = (int)( v / 10000000000L );

			long temp = v % 10000000000L;
			int month = (int)temp / 100000000;
			temp = temp % 100000000L;

			int day = (int)temp / 1000000;
			temp = temp % 1000000L;

			int hour = (int)temp / 10000;
			temp = temp % 10000L;

			int min = (int)temp / 100;
			temp = temp % 100L;

			int sec = (int)temp;

			c.set( year, month - 1, day, hour, min, sec );

			c.set( Calendar.HOUR_OF_DAY, hour );
			// the text has no milliseconds, so those of the current time are cleared
			c.set( Calendar.MILLISECOND, 0 );

			return c.getTimeInMillis();
		}

		return 0;
	}

	/**
	 * Returns the parsed Calendar instead of milliseconds. Unlike createlTime, it keeps the
	 * milliseconds of the current moment, and it returns null for a wrong length.
	 */
	public static Calendar createCalendar( String y14 )
	{
		if( y14.length() == 14 ) {
			Calendar c = Calendar.getInstance();

			long v = Long.decode( y14 ).longValue();

			int year = (int)( v / 10000000000L );

			long temp = v % 10000000000L;
			int month = (int)temp / 100000000;
			temp = temp % 100000000L;

			int day = (int)temp / 1000000;
			temp = temp % 1000000L;

			int hour = (int)temp / 10000;
			temp = temp % 10000L;

			int min = (int)temp / 100;
			temp = temp % 100L;

			int sec = (int)temp;

			c.set( year, month - 1, day, hour, min, sec );
			return c;
		} else {
			return null;
		}
	}

	/**
	 * Prints the year as year minus 2000 through df, giving two digits for years 2000 to 2099 and
	 * three from 2100, followed by MMddHHmmss.
	 */
	public static String currentTimeY2()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.YEAR ) - 2000 ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );

		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );

		return sb.toString();
	}

	/**
	 * Returns only the date part, yyyyMMdd, of the given epoch milliseconds.
	 */
	public static String createTimeYMD( long ltime )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( ltime );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		return sb.toString();
	}

	public static String createTimeYMD( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		return sb.toString();
	}

	/**
	 * Returns yyyyMMdd without the day, as yyyyMM, for the timestamp's local date.
	 */
	public static String createTimeYM( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		return sb.toString();
	}

	/**
	 * Fills value with now in yyyyMMddHHmmss order. Exactly the first 14 characters of the built
	 * string are copied over the old content.
	 */
	public void current()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		System.arraycopy( sb.toString().toCharArray(), 0, value, 0, 14 );
	}

	/**
	 * Returns a Calendar moved forward from now by the given parts. Each product is int, so
	 * 3600000 * hour is exact only up to 596 hours.
	 */
	public static Calendar after( int hour, int min, int sec )
	{
		Calendar c = Calendar.getInstance();
		long lt = c.getTimeInMillis();
		lt += 1000 * sec;
		lt += 60000 * min;
		lt += 3600000 * hour;
		c.setTimeInMillis( lt );
		return c;
	}

	/**
	 * Mirror of after: subtracts the same int products from now.
	 */
	public static Calendar before( int hour, int min, int sec )
	{
		Calendar c = Calendar.getInstance();
		long lt = c.getTimeInMillis();
		lt -= 1000 * sec;
		lt -= 60000 * min;
		lt -= 3600000 * hour;
		c.setTimeInMillis( lt );
		return c;
	}

	/**
	 * Rejects null or non-14 input with an Exception. Otherwise it folds hour, min and sec into
	 * one second count (1h 2m 3s = 3723) and delegates to getTimeFrom, so the result is again 14
	 * digits.
	 */
	public static String after( String y14, int hour, int min, int sec ) throws Exception
	{
		if( y14 == null || y14.length() != 14 )
			throw new Exception( "After() : Time Length is not 14" );

		return getTimeFrom( y14, sec + 60 * min + 3600 * hour );
	}

	/**
	 * Parses y14 with createCalendar. A wrong length yields null there, and the following
	 * getTimeInMillis call throws NullPointerException. The milliseconds carried over by
	 * createCalendar stay in the result.
	 */
	public static Calendar before( String y14, int hour, int min, int sec )
	{
		Calendar c = createCalendar( y14 );
		long lt = c.getTimeInMillis();
		lt -= 1000 * sec;
		lt -= 60000 * min;
		lt -= 3600000 * hour;
		c.setTimeInMillis( lt );
		return c;
	}

	/**
	 * Builds a new Timestamp from the shifted milliseconds and leaves t unchanged; a null t throws
	 * NullPointerException.
	 */
	public static Timestamp before( Timestamp t, int hour, int min, int sec )
	{
		long lt = t.getTime();
		lt -= 1000 * sec;
		lt -= 60000 * min;
		lt -= 3600000 * hour;

		return new Timestamp( lt );
	}

	@Override
	public String toString()
	{
		// Always returns 14 characters, including zero characters when nothing has been stored.
		return new String( this.value, 0, 14 );
	}

	/**
	 * Hands out the backing array itself, so writes through it change this object's value.
	 */
	public char[] toCharArray()
	{
		return this.value;
	}

	/**
	 * Replaces value only for a 14-character string; other lengths are ignored without notice.
	 */
	public void set( String y14 )
	{
		if( y14.length() == 14 ) {
			System.arraycopy( y14.toCharArray(), 0, value, 0, 14 );
		}
	}

	/**
	 * Demo run. It calls the parsers on sample texts without using their results. It prints now
	 * and 24 hours earlier as 14 digits, then the anniversary list for March 19 10:10 with a
	 * three-day lead up to the year set on etemp. Finally it shows that Integer parsing drops the
	 * leading zero of "0101", printing 101 twice.
	 */
	public static void main( String[] arg )
	{
		String str[] = new String[23];
		int i = str.length;


		getTimeFrom( "20031021123345", 60 * 60 * 24 );
		getTimeFromCurrent( 60 * 60 * 24 * 2 );
		getTimeCRM( "20031021123345" );
		getTimeCRM( "031021123345" );
		getTimeCRM( "2003-10-21 \ufffd\ufffd\ufffd\ufffd 1:33:45" );
		getTimeCRM( "03-10-21 \ufffd\ufffd\ufffd\ufffd 1:33:45" );
		getTimeCRM( "03-10-21 \ufffd\ufffd\ufffd\ufffd 1:33:45" );

		YMDHMS y = new YMDHMS();

		currentTime();


		y = null;
		System.gc();

		y = new YMDHMS();
		y = null;


		System.gc();

		Date d = new Date();
		long ct = d.getTime();
		long iday = 60 * 60 * 24 * 1000L;
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis( ct );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		System.out.println( sb.toString() );

		// Subtracting iday moves exactly 24 hours, which is not one calendar day across a
		// daylight-saving change.
		c.setTimeInMillis( ct - iday );

		sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		System.out.println( sb.toString() );

		System.out.println( "------------------------------------" );

		Calendar stemp = Calendar.getInstance();
		Calendar etemp = Calendar.getInstance();

		etemp.set( Calendar.YEAR, 2019 );

		ArrayList list = AnniversaryTime( stemp.getTimeInMillis(), etemp.getTimeInMillis(), 3, 19, 10, 10,
				iday * 3 );
		for( i = 0; i < list.size(); i++ )
		{
			System.out.println( list.get( i ) );
		}

		String md = "0101";

		Integer oInt;
		Integer aInt;

		oInt = new Integer( md );
		aInt = new Integer( md );
		System.out.println( oInt.toString() );
		System.out.println( aInt.toString() );
	}

	public static Timestamp currentTimestamp()
	{
		return new Timestamp( Calendar.getInstance().getTimeInMillis() );
	}

	public static String currentTimeYMD()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		return sb.toString();
	}

	public static String currentTimeHMS()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	public static String currentTimeYMDH()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		return sb.toString();
	}

	public static String currentTimeYM()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		return sb.toString();
	}

	/**
	 * Returns today as yyyy-MM-dd, dashed, 10 characters.
	 */
	public static String currentTimeYMD10()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		return sb.toString();
	}

	/**
	 * Returns today as MM-dd, 5 characters.
	 */
	public static String currentTimeMD5()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );

		return sb.toString();
	}

	/**
	 * Formats the timestamp as MM-dd HH:mm, without year or seconds.
	 */
	public static String createTimeMD5HM5( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );

		return sb.toString();
	}

	public static String currentTimeHMS8()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	public static String currentTimeHM5()
	{
		Calendar c = Calendar.getInstance();
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		return sb.toString();
	}

	public static String createTimeHM5( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		return sb.toString();
	}

	/**
	 * Reports now minus t as HH:mm by comparing local calendar days, hours and minutes rather than
	 * elapsed milliseconds; seconds are ignored. Example: now 14:05 and t 12:50 of the same day
	 * give min 5-50 = -45, corrected to 15 with a borrowed hour, and hour 14-12 = 2, so the result
	 * is "01:15".
	 */
	public static String diffTimeHM5( Timestamp t )
	{

		// a starts as now, so aTime is the current instant; a is then moved to t, while currTime
		// holds t.
		Calendar a = Calendar.getInstance();
		Calendar curr = Calendar.getInstance();
		long aTime = a.getTimeInMillis();
		long currTime = t.getTime();
		a.setTimeInMillis( t.getTime() );

		int minusHour = 0;
		int min = 0;
		int hour = 0;

		// Both branches compute the same thing: the wall-clock hour and minute difference between
		// now and t, with a borrow from the hour when the minutes go negative. Each whole day
		// between the two local dates adds 24 hours.
		int days = (int)( ( curr.getTimeInMillis() + curr.get( Calendar.ZONE_OFFSET ) + curr.get( Calendar.DST_OFFSET ) ) / iday
				- ( a.getTimeInMillis() + a.get( Calendar.ZONE_OFFSET ) + a.get( Calendar.DST_OFFSET ) ) / iday );
		if( currTime > aTime ) {

			min = curr.get( Calendar.MINUTE ) - a.get( Calendar.MINUTE );

			if( min < 0 ) {
				min = 60 + min;
				minusHour = -1;
			}
			hour = curr.get( Calendar.HOUR_OF_DAY ) - a.get( Calendar.HOUR_OF_DAY ) + 24 * days;
		} else {

			min = curr.get( Calendar.MINUTE ) - a.get( Calendar.MINUTE );

			if( min < 0 ) {
				min = 60 + min;
				minusHour = -1;
			}
			hour = curr.get( Calendar.HOUR_OF_DAY ) - a.get( Calendar.HOUR_OF_DAY ) + 24 * days;
		}

		// When t lies ahead of now the hour sum is negative and df prints a sign, such as "-03".
		// Sums of 100 hours or more print three digits.
		StringBuilder sb = new StringBuilder( df.format( hour + minusHour ) );
		sb.append( ":" ).append( df.format( min ) );
		return sb.toString();
	}

	public static String createTimeMD5( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		return sb.toString();
	}

	public static String createTimeHMS8( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	/**
	 * Formats the timestamp as MM-dd HH:mm in the default zone.
	 */
	public static String createTimeMDHM( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );
		StringBuilder sb = new StringBuilder( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );

		return sb.toString();
	}

	// converts a CRM-style date text (with a marker between date and time, or yyMMddHHmmss) to "yyyy-MM-dd HH:mm:ss"
	public static String getTimeCRM( String et )
	{
		et = et.trim();

		String year = "";
		String month = "";
		String day = "";
		String hour = "";
		String min = "";
		String sec = "";

		// indexOf > 0 requires the marker after at least one character, so a marker at index 0, or
		// no marker, falls to the plain-digit branch. StringTokenizer treats each character of the
		// marker as a delimiter, so runs of it split the text into a date part and a time part.
		if( et.indexOf( "\ufffd\ufffd\ufffd\ufffd" ) > 0 ) {
			StringTokenizer stk = new StringTokenizer( et, "\ufffd\ufffd\ufffd\ufffd" );
			if( stk.hasMoreTokens() ) {
				String date = stk.nextToken();
				// The date part splits on '-' and space. A two-digit year gains the prefix "20",
				// and a one-digit month or day gains a leading zero.
				StringTokenizer date_stk = new StringTokenizer( date, "- " );
				if( date_stk.hasMoreTokens() ) {
					year = date_stk.nextToken();
					if( year.length() == 2 ) {
						year = "20" + year;
					}
					if( date_stk.hasMoreTokens() ) {
						month = date_stk.nextToken();
						if( month.length() == 1 ) {
							month = "0" + month;
						}

						if( date_stk.hasMoreTokens() ) {
							day = date_stk.nextToken();
							if( day.length() == 1 ) {
								day = "0" + day;
							}

						}
					}
				}

				if( stk.hasMoreTokens() ) {
					String time = stk.nextToken();

					// The time part splits on ':' and space. A one-digit hour, minute or second
					// gets a leading zero, so "1:33:45" becomes 013345.
					StringTokenizer time_stk = new StringTokenizer( time, ": " );
					if( time_stk.hasMoreTokens() ) {
						hour = time_stk.nextToken();
						if( hour.length() == 1 ) {
							hour = "0" + hour;
						}

						if( time_stk.hasMoreTokens() ) {
							min = time_stk.nextToken();
							if( min.length() == 1 ) {
								min = "0" + min;
							}

							if( time_stk.hasMoreTokens() ) {
								sec = time_stk.nextToken();
								if( sec.length() == 1 ) {
									sec = "0" + sec;
								}
							}
						}
					}
				}

			}
			// A missing piece stays an empty string, so the joined text falls short of 14
			// characters and getTimeStyleA returns an empty string.
			et = year + month + day + hour + min + sec;
			return getTimeStyleA( et );

		} else if( et.indexOf( "\ufffd\ufffd\ufffd\ufffd" ) > 0 ) {
			StringTokenizer stk = new StringTokenizer( et, "\ufffd\ufffd\ufffd\ufffd" );
			if( stk.hasMoreTokens() ) {
				String date = stk.nextToken();
				StringTokenizer date_stk = new StringTokenizer( date, "- " );
				if( date_stk.hasMoreTokens() ) {
					year = date_stk.nextToken();
					if( year.length() == 2 ) {
						year = "20" + year;
					}

					if( date_stk.hasMoreTokens() ) {
						month = date_stk.nextToken();
						if( month.length() == 1 ) {
							month = "0" + month;
						}
						if( date_stk.hasMoreTokens() ) {
							day = date_stk.nextToken();
							if( day.length() == 1 ) {
								day = "0" + day;
							}
						}
					}
				}

				if( stk.hasMoreTokens() ) {
					String time = stk.nextToken();

					StringTokenizer time_stk = new StringTokenizer( time, ": " );
					if( time_stk.hasMoreTokens() ) {
						hour = time_stk.nextToken();
						// The hour token is parsed and increased by 12, so "1" becomes "13"; a
						// non-numeric token throws NumberFormatException.
						hour = "" + ( Integer.parseInt( hour ) + 12 );
						if( hour.length() == 1 ) {
							hour = "0" + hour;
						}

						if( time_stk.hasMoreTokens() ) {
							min = time_stk.nextToken();
							if( min.length() == 1 ) {
								min = "0" + min;
							}

							if( time_stk.hasMoreTokens() ) {
								sec = time_stk.nextToken();
								if( sec.length() == 1 ) {
									sec = "0" + sec;
								}
							}
						}
					}
				}

			}
			et = year + month + day + hour + min + sec;
			return getTimeStyleA( et );

		} else {
			// A 12-digit yyMMddHHmmss input gets the prefix "20", also when its year is "20";
			// any result that is not 14 characters formats to an empty string.
			if( et.length() == 12 ) {
				et = "20" + et;
			}

			return getTimeStyleA( et );
		}
	}

	/**
	 * Parses the same way as getTimeCRM, but the 14-digit text goes to createlTime. The result is
	 * epoch milliseconds in the default zone, or 0 when the pieces do not add up to 14 characters.
	 */
	public static long getTimeCRMLong( String et )
	{
		et = et.trim();
		currentTimeStyleA();

		String year = "";
		String month = "";
		String day = "";
		String hour = "";
		String min = "";
		String sec = "";

		if( et.indexOf( "\ufffd\ufffd\ufffd\ufffd" ) > 0 ) {
			StringTokenizer stk = new StringTokenizer( et, "\ufffd\ufffd\ufffd\ufffd" );
			if( stk.hasMoreTokens() ) {
				String date = stk.nextToken();
				StringTokenizer date_stk = new StringTokenizer( date, "- " );
				if( date_stk.hasMoreTokens() ) {
					year = date_stk.nextToken();
					if( year.length() == 2 ) {
						year = "20" + year;
					}
					if( date_stk.hasMoreTokens() ) {
						month = date_stk.nextToken();
						if( month.length() == 1 ) {
							month = "0" + month;
						}

						if( date_stk.hasMoreTokens() ) {
							day = date_stk.nextToken();
							if( day.length() == 1 ) {
								day = "0" + day;
							}

						}
					}
				}

				if( stk.hasMoreTokens() ) {
					String time = stk.nextToken();

					StringTokenizer time_stk = new StringTokenizer( time, ": " );
					if( time_stk.hasMoreTokens() ) {
						hour = time_stk.nextToken();
						if( hour.length() == 1 ) {
							hour = "0" + hour;
						}

						if( time_stk.hasMoreTokens() ) {
							min = time_stk.nextToken();
							if( min.length() == 1 ) {
								min = "0" + min;
							}

							if( time_stk.hasMoreTokens() ) {
								sec = time_stk.nextToken();
								if( sec.length() == 1 ) {
									sec = "0" + sec;
								}
							}
						}
					}
				}

			}
			et = year + month + day + hour + min + sec;
			return createlTime( et );

		} else if( et.indexOf( "\ufffd\ufffd\ufffd\ufffd" ) > 0 ) {
			StringTokenizer stk = new StringTokenizer( et, "\ufffd\ufffd\ufffd\ufffd" );
			if( stk.hasMoreTokens() ) {
				String date = stk.nextToken();
				StringTokenizer date_stk = new StringTokenizer( date, "- " );
				if( date_stk.hasMoreTokens() ) {
					year = date_stk.nextToken();
					if( year.length() == 2 ) {
						year = "20" + year;
					}

					if( date_stk.hasMoreTokens() ) {
						month = date_stk.nextToken();
						if( month.length() == 1 ) {
							month = "0" + month;
						}
						if( date_stk.hasMoreTokens() ) {
							day = date_stk.nextToken();
							if( day.length() == 1 ) {
								day = "0" + day;
							}
						}
					}
				}

				if( stk.hasMoreTokens() ) {
					String time = stk.nextToken();

					StringTokenizer time_stk = new StringTokenizer( time, ": " );
					if( time_stk.hasMoreTokens() ) {
						hour = time_stk.nextToken();
						hour = "" + ( Integer.parseInt( hour ) + 12 );
						if( hour.length() == 1 ) {
							hour = "0" + hour;
						}

						if( time_stk.hasMoreTokens() ) {
							min = time_stk.nextToken();
							if( min.length() == 1 ) {
								min = "0" + min;
							}

							if( time_stk.hasMoreTokens() ) {
								sec = time_stk.nextToken();
								if( sec.length() == 1 ) {
									sec = "0" + sec;
								}
							}
						}
					}
				}

			}
			et = year + month + day + hour + min + sec;
			return createlTime( et );

		} else {
			// A 12-digit yyMMddHHmmss text gets "20" in front. Lengths other than 14 reach
			// createlTime, which returns 0 for them.
			if( et.length() == 12 ) {
				et = "20" + et;
			}

			return createlTime( et );
		}
	}

	/**
	 * Reformats 14 characters as yyyy-MM-dd HH:mm:ss by slicing alone. The characters are not
	 * checked, so any 14-character text is rearranged; other lengths return an empty string.
	 */
	public static String getTimeStyleA( String y14 )
	{
		if( y14.length() == 14 ) {
			StringBuilder sb = new StringBuilder( y14.substring( 0, 4 ) );
			sb.append( "-" ).append( y14.substring( 4, 6 ) );
			sb.append( "-" ).append( y14.substring( 6, 8 ) );
			sb.append( " " ).append( y14.substring( 8, 10 ) );
			sb.append( ":" ).append( y14.substring( 10, 12 ) );
			sb.append( ":" ).append( y14.substring( 12, 14 ) );
			return sb.toString();
		} else {
			return "";
		}

	}

	/**
	 * Formats epoch milliseconds into the same yyyy-MM-dd HH:mm:ss layout that getTimeStyleA
	 * builds from digits.
	 */
	public static String getTimeStyleB( long lt )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( lt );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	public static String createTimeStyleA( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	public static String createTimeStyleA( Timestamp t, int adds )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );

		// clamp the seconds to 59 when adding would roll over the minute
		int sec = c.get( Calendar.SECOND );
		// adds is never added to the seconds; it only triggers the clamp. So second 58 with adds 1
		// stays 58, while adds 2 gives 59, and the minute and hour never change.
		if( c.get( Calendar.SECOND ) + adds >= 60 ) {
			sec = 59;
		}

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( sec ) );
		return sb.toString();
	}

	public static String currentTimeStyleA()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		return sb.toString();
	}

	/**
	 * Returns yyyy-MM-dd HH:mm:ss.SSS, with three-digit milliseconds from mdf.
	 */
	public static String createTimeStyleB( Timestamp t )
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( t.getTime() );

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		sb.append( "." ).append( mdf.format( c.get( Calendar.MILLISECOND ) ) );
		return sb.toString();
	}

	public static String currentTimeStyleB()
	{
		Calendar c = Calendar.getInstance();

		StringBuilder sb = new StringBuilder( yf.format( c.get( Calendar.YEAR ) ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.MONTH ) + 1 ) );
		sb.append( "-" ).append( df.format( c.get( Calendar.DATE ) ) );
		sb.append( " " ).append( df.format( c.get( Calendar.HOUR_OF_DAY ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.MINUTE ) ) );
		sb.append( ":" ).append( df.format( c.get( Calendar.SECOND ) ) );
		sb.append( "." ).append( mdf.format( c.get( Calendar.MILLISECOND ) ) );
		return sb.toString();
	}

	// splits [start, until) into quoted "'from' and 'to'" range fragments of the given length format
	public static ArrayList searchTimes( int slen, String start, String until, int hour, int min, int sec )
			throws Exception
	{
		String tstr = null;

		boolean mode17 = false;
		boolean mode12 = false;

		// slen sets the width written into each fragment. 12 keeps yyyyMMddHHmm, 17 appends 000
		// milliseconds, and 14 keeps the seconds; any other width returns null.
		if( slen == 12 ) {
			mode12 = true;
		} else if( slen == 17 ) {
			mode17 = true;
		} else if( slen != 14 ) {
			return null;
		}

		// start and until are normalized to 14 digits: a 12-digit value gains zero seconds, a
		// 17-digit value drops its milliseconds, and other lengths return null.
		if( start.length() == 12 ) {
			start += "00";
		} else if( start.length() == 17 ) {
			start = start.substring( 0, 14 );
		} else if( start.length() != 14 ) {
			return null;
		}

		if( until.length() == 12 ) {
			until += "00";
		} else if( until.length() == 17 ) {
			until = until.substring( 0, 14 );
		} else if( until.length() != 14 ) {
			return null;
		}

		// The first window runs from start to start plus the full span; after throws if the value
		// passed is not 14 digits.
		String end = after( start, hour, min, sec );

		ArrayList searchTime = new ArrayList();

		// Plain string comparison orders the fixed-width digits by time. A window is emitted only
		// if its end lies before until, so a trailing part shorter than a full window is left out.
		// Example: start 10:00:00, a one-hour span and until 12:30:00 give the windows 10:00:00 to
		// 11:00:00 and 11:00:01 to 12:00:00. The loop then stops, because 13:00:00 is not before
		// 12:30:00.
		while( end.compareTo( until ) < 0 )
		{
			if( mode17 ) {
				tstr = "'" + start + "000' and '" + end + "000'";
			} else if( mode12 ) {
				tstr = "'" + start.substring( 0, 12 ) + "' and '" + end.substring( 0, 12 ) + "'";
			} else {
				tstr = "'" + start + "' and '" + end + "'";
			}

			searchTime.add( tstr );
			// The next window starts one second after the previous end, so adjacent windows never
			// share an endpoint.
			start = after( end, 0, 0, 1 );
			// Every later window spans hour, min and sec minus one second, so it ends where the
			// first window's length after its start would.
			end = after( start, hour, min, sec - 1 );
		}
		return searchTime;
	}

	/**
	 * Formats s as yyyy-MM-dd HH:mm, with the year appended as a plain int without padding; a null
	 * s returns the placeholder "?/?/?".
	 */
	public static String ymshm( Timestamp s )
	{
		if( s == null ) {
			return "?/?/?";
		}

		Calendar sc = Calendar.getInstance();
		sc.setTimeInMillis( s.getTime() );
		int d = sc.get( Calendar.DATE );
		int h = sc.get( Calendar.HOUR_OF_DAY );
		int m = sc.get( Calendar.MINUTE );
		int y = sc.get( Calendar.YEAR );
		int mo = sc.get( Calendar.MONTH ) + 1;

		return new StringBuilder().append( y ).append( "-" ).append( df.format( mo ) ).append( "-" )
				.append( df.format( d ) ).append( " " ).append( df.format( h ) ).append( ":" ).append( df.format( m ) )
				.toString();

	}

	/**
	 * Date-only variant, yyyy-MM-dd, with the same unpadded year and the same null placeholder.
	 */
	public static String ymd( Timestamp s )
	{
		if( s == null ) {
			return "?/?/?";
		}

		Calendar sc = Calendar.getInstance();
		sc.setTimeInMillis( s.getTime() );
		int d = sc.get( Calendar.DATE );
		int y = sc.get( Calendar.YEAR );
		int mo = sc.get( Calendar.MONTH ) + 1;

		return new StringBuilder().append( y ).append( "-" ).append( df.format( mo ) ).append( "-" )
				.append( df.format( d ) ).toString();

	}

}
