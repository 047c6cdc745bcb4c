/*
 * Records wall-clock milliseconds at start and at stop; their difference is the elapsed time.
 */
package com.evnonex.framework.util.time;

/**
 * Measures the time between start() and stop().
 */
public class TimeWatch {
	private long startTime = 0;
	private long stopTime = 0;

	public void start() {
		startTime = System.currentTimeMillis();
		// stop time is reset as well, so reading before stop gives 0.
		stopTime = startTime;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long getMilliSeconds() {
		return stopTime - startTime;
	}
}
