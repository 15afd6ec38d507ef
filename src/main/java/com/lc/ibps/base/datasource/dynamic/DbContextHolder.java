/*
 * Holds the data-source alias for the current thread in a ThreadLocal.
 */
package com.lc.ibps.base.datasource.dynamic;

/**
 * 当前线程使用的数据源别名，路由数据源据此选择，未设置时用默认数据源
 */
public class DbContextHolder {

	private static final ThreadLocal<String> ALIAS = new ThreadLocal<String>();

	private DbContextHolder() {
	}

	public static void setDataSource(String alias, String dbType) {
		// Overwrites any alias already set on this thread.
		ALIAS.set(alias);
	}

	public static String getDataSource() {
		return ALIAS.get();
	}

	public static void clearDataSource() {
		// Call this once the work is done, so a pooled thread does not carry the alias into its
		// next task.
		ALIAS.remove();
	}
}
