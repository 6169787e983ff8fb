/*
 * String and number conversions whose parsers return 0 for empty or malformed input after
 * reporting it through LogUtils.
 */
package com.dalvavex.utils;

import android.text.TextUtils;

public class NumberUtils {
	public static String longToString(Long l) {
		// A null Long throws NullPointerException on unboxing.
		return Long.toString(l);
	}

	public static long parseLong(String strLong) {
		if (!TextUtils.isEmpty(strLong)) {
			try {
				return Long.parseLong(strLong);
			} catch (NumberFormatException e) {
				LogUtils.assertTrue(false, e.toString());
				e.printStackTrace();
			}
		}

		// Reached for empty input as well as after a parse failure, and reported through
		// LogUtils.check before returning 0.
		LogUtils.check(false);
		return 0;
	}

	static public String intToString(int intValue) {
		return Integer.toString(intValue);
	}

	public static int parseInt(String valueString) {
		return parseIntRadix(valueString, 10);
	}

	public static int parseIntRadix(String valueString, int radix) {
		if (!TextUtils.isEmpty(valueString)) {
			try {
				return Integer.parseInt(valueString, radix);
			} catch (NumberFormatException e) {
				LogUtils.assertTrue(false, e.toString());
				e.printStackTrace();
				// In debug mode the NumberFormatException is rethrown instead of yielding 0.
				if (LogUtils.isDebug()) {
					throw e;
				}
			}
		}

		return 0;
	}
}
