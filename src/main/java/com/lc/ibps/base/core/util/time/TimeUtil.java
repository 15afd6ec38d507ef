/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the JVM's default time
 * zone.
 */
package com.lc.ibps.base.core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	private TimeUtil() {
	}

	public static String getDate(long millis, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
