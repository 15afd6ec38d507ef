/*
 * Stand-in (stubs/): the platform's web context, set by its sign-in; here a caller sets the
 * current user for its thread.
 */
package com.lc.ibps.base.web.context;

public class ContextUtil {

	private static final ThreadLocal<String> USER_ID = new ThreadLocal<String>();

	private ContextUtil() {
	}

	public static String getCurrentUserId() {
		return USER_ID.get();
	}

	public static void setCurrentUserId(String userId) {
		USER_ID.set(userId);
	}
}
