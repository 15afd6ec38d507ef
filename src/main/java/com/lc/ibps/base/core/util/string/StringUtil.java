/*
 * Null-safe text tests: isEmpty holds only for null or zero length, and isBlank also holds for
 * text that is only whitespace.
 */
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// For example, "  " gives isEmpty false but isBlank true.
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
