/*
 * Checks date arithmetic, parsing and formatting in DATE, DateUtil and YMDHMS against the fixed
 * timestamp TS or fixed digit strings, plus TimeWatch timing. Each shift case can be traced by
 * hand from the input digits.
 */
package com.evnonex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnonex.framework.util.time.TimeWatch;
import com.evnonex.framework.util.time.YMDHMS;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Dates and times.
 */
public class DateTimeTest {
	/**
	 * Fixed Monday timestamp with 2 ms, so every expected string can be worked out from it.
	 */
	static final Timestamp TS = Timestamp.valueOf("2016-12-12 12:32:22.002");

	@Test
	public void dateFormatsShiftsAndParses() {
		assertEquals("201612 12 12:32", DATE.format("yyyyMM dd HH:mm", TS));
		// The day moves back while the time stays; toJSON drops the milliseconds.
		assertEquals("2016-12-11 12:32:22", DATE.toJSON(DATE.yesterday(TS)));
		assertEquals("2016-12-15", DATE.format("yyyy-MM-dd", DATE.next(TS, 3)));
		// Eight digits give midnight plus one second; seven digits give null.
		assertEquals("2016-12-12 00:00:01", DATE.toJSON(DATE.convTime10("20161212")));
		assertNull(DATE.convTime10("2016121"));
		// Hour and minute come from "0930", and the second again becomes 01.
		assertEquals("2016-12-12 09:30:01", DATE.toJSON(DATE.getTimeFromHHMM(TS, "0930")));
		assertEquals("월", DATE.getWeekDay(TS, "ko"));
		assertEquals("MON", DATE.getWeekDay(TS, "en"));
		// Only the date part counts: 12:32 and 00:00:01 on the same day compare as 0.
		assertEquals(0, DATE.compareYYYYMMDD(TS, DATE.convTime10("20161212")));
		assertTrue(DATE.compareYYYYMMDD(DATE.yesterday(TS), TS) < 0);
		assertEquals(12, DATE.getMonths(DATE.afterMonth(-12)));
		// Passes as long as main returns without throwing.
		DATE.main(new String[0]);
	}

	@Test
	public void dateUtilTakesTwelveDigitsOnly() throws Exception {
		// Exactly twelve digits are expected, down to the minute, so the seconds read as 00.
		assertEquals("2016-12-12 12:32:00", DATE.toJSON(new Timestamp(DateUtil.convertDateType("201612121232").getTime())));
		try {
			DateUtil.convertDateType("20161212");
			fail("short text");
		} catch (Exception e) {
			// refused
		}
	}

	@Test
	public void ymdhmsParsesFormatsAndShifts() throws Exception {
		long t = YMDHMS.createlTime("20031021123345");
		assertEquals("20031021123345", YMDHMS.createTime(t));
		assertEquals("12:33:45", YMDHMS.createTimeHMS(t));
		// Minutes round down to a multiple of five and seconds drop: 12:33:45 becomes 1230.
		assertEquals("200310211230", YMDHMS.createTime12per5(t));
		assertEquals("20031022123345", YMDHMS.getTimeFrom("20031021123345", 60 * 60 * 24));
		// Adds hours, minutes and seconds: 12:33:45 plus 1:02:03 is 13:35:48.
		assertEquals("20031021133548", YMDHMS.after("20031021123345", 1, 2, 3));
		assertEquals("20031021113345", YMDHMS.createTime(YMDHMS.before("20031021123345", 1, 0, 0).getTimeInMillis()));
		assertEquals("20031021123345045", YMDHMS.createTime17(YMDHMS.createlTime17("20031021123345045")));
		assertEquals(YMDHMS.createlTime17("20031021123345089"), YMDHMS.createDBTime17("20031021123345089"));
		assertEquals("2003-10-21 12:33:00.000", YMDHMS.createlTime17perMinS("20031021123345045"));
		// Too short a string yields 0 here, whereas after throws.
		assertEquals(0, YMDHMS.createlTime("2003"));
		assertEquals("10-21 12:33", YMDHMS.MDHM("2003-10-21 12:33:45"));
		assertEquals("20031021123345", new YMDHMS("20031021123345").toString());
		try {
			YMDHMS.after("2003", 0, 0, 1);
			fail("short text");
		} catch (Exception e) {
			// refused
		}
	}

	@Test(timeout = 10000)
	public void ymdhmsWindowsDurationsYearsMillisAndSharedFormats() throws Exception {
		// Each window begins one second after the previous one ends; the assertion expects two
		// one-hour windows for this range.
		assertEquals(java.util.Arrays.asList("'20260101000000' and '20260101010000'", "'20260101010001' and '20260101020000'"),
				YMDHMS.searchTimes(14, "20260101000000", "20260101030000", 1, 0, 0));
		// Either value is allowed in case a minute boundary passes while the test runs.
		String day = YMDHMS.diffTimeHM5(new Timestamp(System.currentTimeMillis() - 25 * 3600 * 1000L));
		assertTrue(day, day.equals("25:00") || day.equals("25:01"));
		// A twelve-digit value with a two-digit year is expected to equal the fourteen-digit value
		// prefixed with "20".
		assertEquals(YMDHMS.getTimeStyleA("20200101120000"), YMDHMS.getTimeCRM("200101120000"));
		assertEquals(YMDHMS.createlTime("20200101120000"), YMDHMS.getTimeCRMLong("200101120000"));
		long once = YMDHMS.createlTime("20031021123345");
		assertEquals(0, once % 1000);
		assertEquals(once, YMDHMS.createlTime("20031021123345"));

		// Four threads share the static formatter yf, each formatting its own range of values
		// against String.format; any mismatch is counted in wrong.
		final java.util.concurrent.atomic.AtomicInteger wrong = new java.util.concurrent.atomic.AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			final int base = i * 1000;
			threads[i] = new Thread(() -> {
				for (int n = 0; n < 20000; n++)
					if (!YMDHMS.yf.format(base + n % 1000).equals(String.format("%04d", base + n % 1000)))
						wrong.incrementAndGet();
			});
			threads[i].start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void watchMeasuresAndTokenizerMainRuns() throws Exception {
		TimeWatch watch = new TimeWatch();
		watch.start();
		Thread.sleep(20);
		watch.stop();
		// The measured time must cover at least the 20 ms sleep.
		assertTrue(watch.getMilliSeconds() >= 20);
		BytesTokenizer.main(new String[0]);
	}
}
