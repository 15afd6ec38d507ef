/*
 * Turns loosely written flag text into a boolean; any text not on the true list, and null, gives
 * false.
 */
package com.lc.ibps.base.core.util.string;

public class StringConverter {

	private StringConverter() {
	}

	/**
	 * "true"、"y"、"yes"、"1"（不区分大小写）为真，其余为假
	 */
	public static boolean toBoolean(String s) {
		if (s == null) {
			return false;
		}
		// Trimming and lower-casing come first, so " YES " becomes "yes" and gives true, while
		// "0", "no" and "" give false.
		String v = s.trim().toLowerCase();
		return "true".equals(v) || "y".equals(v) || "yes".equals(v) || "1".equals(v);
	}
}
