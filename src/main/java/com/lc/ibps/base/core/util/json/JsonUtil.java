/*
 * json-lib accessors that treat a null JSONObject, a missing key and JSONNull alike as null. They
 * then narrow the value to an object, an array, a string or a boolean, returning null or false
 * when the type does not match.
 */
package com.lc.ibps.base.core.util.json;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * json-lib 工具类
 */
public class JsonUtil {

	private JsonUtil() {
	}

	public static boolean isEmpty(Object o) {
		// JSONNull counts as empty on top of BeanUtils' rules. Because JSONObject and JSONArray
		// are a Map and a List, {} and [] count as empty too.
		return o instanceof JSONNull || BeanUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	private static Object get(JSONObject json, String key) {
		// Checking containsKey first means a missing key never reaches json.get.
		if (json == null || !json.containsKey(key)) {
			return null;
		}
		Object value = json.get(key);
		// JSONNull becomes Java null, so callers need only one null check.
		return value instanceof JSONNull ? null : value;
	}

	public static JSONObject getJSONobject(JSONObject json, String key) {
		Object value = get(json, key);
		// A value of another type, such as a string, yields null instead of a ClassCastException.
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = get(json, key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	public static String getString(JSONObject json, String key) {
		Object value = get(json, key);
		// Numbers and nested values come back as their text; for example, 3 becomes "3", which the
		// strategies then parse back to an Integer.
		return value == null ? null : value.toString();
	}

	public static boolean getBoolean(JSONObject json, String key) {
		Object value = get(json, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Strings go through StringConverter, and a missing key gives false.
		return value != null && StringConverter.toBoolean(value.toString());
	}

	public static boolean getBool(JSONObject json, String key) {
		// Gives the same result as getBoolean.
		return getBoolean(json, key);
	}
}
