/*
 * Emptiness checks across common container types, plus a deep copy made by a Java serialisation
 * round trip.
 */
package com.lc.ibps.base.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import com.lc.ibps.base.core.exception.BaseException;

public class BeanUtils {

	private BeanUtils() {
	}

	/**
	 * null、空字符串、空集合、空Map、空数组为空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			// Only zero length counts, so a blank " " is not empty.
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			// Uses reflection, so primitive arrays such as an empty int[] are covered as well.
			return Array.getLength(o) == 0;
		}
		// Any other object is non-empty, including the number 0 and Boolean false.
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * 通过序列化深拷贝对象
	 */
	public static Object copy(Object o) {
		if (o == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The stream is closed before its bytes are read, which flushes ObjectOutputStream's
			// buffer so toByteArray sees the complete serialised form.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				// Every object reachable from o must be Serializable; otherwise a
				// NotSerializableException, which is an IOException, ends up as a BaseException.
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				// The result is a fresh object graph that shares no mutable state with the
				// original.
				return in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new BaseException("对象拷贝失败：" + e.getMessage());
		}
	}
}
