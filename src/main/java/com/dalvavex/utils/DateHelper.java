/*
 * Checks whether now lies within a number of whole local days starting at the midnight of the
 * given time.
 */
package com.dalvavex.utils;

import android.text.format.Time;

public class DateHelper {

	private static final String tag = "DateHelper";

	public static boolean isWithinDays(long time, int days) {
		if (days <= 0) {
			return false;
		}

		Time time2 = new Time();
		time2.set(time);
		time2.hour = time2.minute = time2.second = 0;
		long timeTrim = time2.toMillis(false);
		long curTime = System.currentTimeMillis();
		// With days 1, the window runs from that midnight to one millisecond before the next, so
		// only the same calendar day matches.
		if (curTime >= timeTrim && curTime <= (timeTrim + 24 * 60 * 60 * 1000l * days - 1)) {
			return true;
		}

		return false;
	}
}
