/*
 * Null-tolerant lookups on raw maps. A null map behaves like a map without the key, and the typed,
 * string and boolean reads fall back to defaults or null.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

import com.lc.ibps.base.core.util.string.StringConverter;

@SuppressWarnings("rawtypes")
public class MapUtil {

	private MapUtil() {
	}

	public static Object get(Map map, String key) {
		return map == null ? null : map.get(key);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Map map, String key, Class<T> clazz, T defaultValue) {
		Object value = get(map, key);
		// A present value is returned as is through an unchecked cast; only a null value falls
		// back to defaultValue.
		return value == null ? defaultValue : (T) value;
	}

	public static String getString(Map map, String key) {
		Object value = get(map, key);
		return value == null ? null : value.toString();
	}

	public static boolean getBoolean(Map map, String key, boolean defaultValue) {
		Object value = get(map, key);
		if (value == null) {
			return defaultValue;
		}
		// A Boolean is returned unchanged, and any other value goes through StringConverter: "yes"
		// gives true, 1 becomes "1" and gives true, and "no" gives false.
		return value instanceof Boolean ? (Boolean) value : StringConverter.toBoolean(value.toString());
	}
}
