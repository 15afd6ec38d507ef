/*
 * Jackson helpers built on one shared ObjectMapper. They read a JSON array into a typed list,
 * write any object as JSON, read an object into a map, test text for non-empty JSON and assert
 * that text parses. Parse and write failures become BaseException, except assert0, which throws
 * IllegalArgumentException with the caller's message.
 */
package com.lc.ibps.base.core.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JacksonUtil() {
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			// Null or whitespace-only input returns a new, mutable empty list without calling
			// Jackson.
			return new ArrayList<T>();
		}
		try {
			// Building a collection type lets Jackson create clazz instances for the elements
			// instead of generic maps.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (IOException e) {
			throw new BaseException("JSON解析失败：" + e.getMessage());
		}
	}

	public static String toJsonString(Object o) {
		if (o == null) {
			// A null argument returns Java null rather than the text "null".
			return null;
		}
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new BaseException("JSON序列化失败：" + e.getMessage());
		}
	}

	public static boolean isNotEmpty(String json) {
		if (StringUtil.isBlank(json)) {
			return false;
		}
		// All whitespace is removed first, so "{ }" becomes "{}" and returns false. Any other
		// non-blank text returns true, whether or not it is valid JSON.
		String trimmed = json.replaceAll("\\s", "");
		return !"{}".equals(trimmed) && !"[]".equals(trimmed);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String json) {
		try {
			// Text whose root is an array or a scalar cannot bind to a Map, and the resulting
			// IOException becomes a BaseException.
			return MAPPER.readValue(json, Map.class);
		} catch (IOException e) {
			throw new BaseException("JSON解析失败：" + e.getMessage());
		}
	}

	/**
	 * 非JSON数据时抛出异常
	 */
	public static void assert0(String json, String message) {
		try {
			// Any well-formed JSON passes, including arrays and scalars; the parsed tree is thrown
			// away.
			MAPPER.readTree(json);
		} catch (IOException e) {
			throw new IllegalArgumentException(message);
		}
	}
}
