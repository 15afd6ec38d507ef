/*
 * Singleton that maps region names to LocalCaffeineCache caches. Each region holds at most 10000
 * entries, and an entry expires 30 minutes after it is written.
 */
package com.lc.ibps.base.framework.cache;

import java.util.concurrent.TimeUnit;

import com.github.benmanes.caffeine.cache.Cache;
import com.lc.ibps.base.core.cache.LocalCaffeineCache;

/**
 * 按区域（缓存名）存放实体的缓存，领域对象写入后按主键清除
 */
public class RegionCache {

	public static final RegionCache INSTANCE = new RegionCache();

	private Cache<String, Object> region(String region) {
		// Looked up on every call; the limits take effect only when the region is first created.
		return LocalCaffeineCache.getOrCreateCache(region, 10000L, 30L, TimeUnit.MINUTES);
	}

	public Object get(String region, String key) {
		return LocalCaffeineCache.get(region(region), key);
	}

	public void put(String region, String key, Object value) {
		LocalCaffeineCache.put(region(region), key, value);
	}

	public void evict(String region, String[] keys) {
		// Each key is invalidated separately, and an empty array does nothing.
		for (String key : keys) {
			region(region).invalidate(key);
		}
	}
}
