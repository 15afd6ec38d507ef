/*
 * Stores the Spring ApplicationContext in a static field so that static helpers can fetch beans
 * and environment properties from code that is not itself a bean.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 应用上下文持有者：取 bean 与配置项
 */
@Component
public class AppUtil implements ApplicationContextAware {

	/**
	 * Set when Spring initialises this component; a getBean or getProperty call made before then
	 * throws NullPointerException.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		AppUtil.context = applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	/**
	 * 读取配置项，JVM 系统属性优先于 bo.properties
	 */
	public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
		// Spring's conversion service turns the raw text into targetType, and a missing key
		// returns defaultValue.
		return context.getEnvironment().getProperty(key, targetType, defaultValue);
	}

	public static String getProperty(String key, String defaultValue, boolean trim) {
		String value = context.getEnvironment().getProperty(key, defaultValue);
		// Trimming applies only to non-null values; for example, " x " with trim true becomes "x".
		return trim && value != null ? value.trim() : value;
	}
}
