/*
 * Keeps named Caffeine caches in a process-wide map. Each cache is created on its first request
 * with a size bound and an expiry after write. get and put simply delegate to the cache passed in,
 * and isLocalCacheEnabled reads a boolean switch from the Spring environment that defaults to
 * false.
 */
package com.lc.ibps.base.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.lc.ibps.base.core.util.AppUtil;

/**
 * 按名称管理的本地 Caffeine 缓存
 */
public class LocalCaffeineCache {

	/**
	 * A concurrent map lets computeIfAbsent build each named cache once, even when several threads
	 * ask for the same name at the same time.
	 */
	private static final Map<String, Cache<String, Object>> CACHES = new ConcurrentHashMap<String, Cache<String, Object>>();

	private LocalCaffeineCache() {
	}

	public static boolean isLocalCacheEnabled(String propertyKey) {
		return AppUtil.getProperty(propertyKey, Boolean.class, false);
	}

	public static Cache<String, Object> getOrCreateCache(String cacheName, long maximumSize, long duration, TimeUnit timeUnit) {
		// The limits apply only when a name is first seen. For example, asking for "a" with size
		// 100 and then with size 5 still returns the cache bounded at 100.
		return CACHES.computeIfAbsent(cacheName,
				name -> Caffeine.newBuilder().maximumSize(maximumSize).expireAfterWrite(duration, timeUnit).build());
	}

	public static Object get(Cache<String, Object> cache, String key) {
		// Returns null both for keys never stored and for entries that have expired.
		return cache.getIfPresent(key);
	}

	public static void put(Cache<String, Object> cache, String key, Object value) {
		cache.put(key, value);
	}
}
