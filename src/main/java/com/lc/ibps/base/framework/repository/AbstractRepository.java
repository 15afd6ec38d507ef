/*
 * Read access to entities through an optional region cache. get checks the cache when caching is
 * on, fills it from the query DAO on a miss, and then returns either the cached instance or a
 * serialised copy, depending on the for-update switches. With caching on, findByKey first fetches
 * ids and then reads each one through get. The for-update flag is per thread and per repository
 * instance, so setForUpdate and removeForUpdate should be paired around the work.
 */
package com.lc.ibps.base.framework.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.cache.RegionCache;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 仓库基类：经区域缓存读取实体；forUpdate 状态下缓存命中返回副本
 */
public abstract class AbstractRepository<PK, P, D> {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Each repository instance has its own ThreadLocal, so marking one repository does not affect
	 * another.
	 */
	private final ThreadLocal<Boolean> forUpdate = new ThreadLocal<Boolean>();

	protected abstract Class<P> getPoClass();

	protected abstract IQueryDao<PK, P> getQueryDao();

	public abstract String getInternalCacheName();

	@SuppressWarnings("unchecked")
	public P get(PK id) {
		// A null or empty id, such as "", returns null without a query.
		if (BeanUtils.isEmpty(id)) {
			return null;
		}
		if (!isCacheOpenning()) {
			return getQueryDao().get(id);
		}
		// Entries are keyed by id.toString() inside the region named by getCacheName.
		P po = (P) RegionCache.INSTANCE.get(getCacheName(), id.toString());
		if (po == null) {
			po = getQueryDao().get(id);
			if (po == null) {
				// Ids with no row are not cached, so every later call for them queries again.
				return null;
			}
			RegionCache.INSTANCE.put(getCacheName(), id.toString(), po);
		}
		// The shared cached instance is returned only when the for-update feature is on and this
		// thread is not marked. With the feature off, or with it on and the thread marked, the
		// caller gets a copy.
		if (isForUpdateOpenning() && !isForUpdate()) {
			return po;
		}
		// Copying needs P to be Serializable, and changes to the copy leave the cached instance
		// untouched.
		return (P) BeanUtils.copy(po);
	}

	public List<P> findByIds(List<PK> ids) {
		List<P> list = new ArrayList<P>();
		// Keeps the order of ids and drops any id whose get returns null.
		for (PK id : ids) {
			P po = get(id);
			if (po != null) {
				list.add(po);
			}
		}
		return list;
	}

	/**
	 * 开启缓存时先查主键再逐个经缓存读取，否则直接查询
	 */
	public List<P> findByKey(String sqlKey, String idsKey, Object params) {
		if (isCacheOpenning()) {
			// With caching on, the idsKey statement returns only ids and each row comes through
			// the cache. With caching off, the sqlKey statement returns full rows directly.
			return findByIds(getQueryDao().findIdsByKey(idsKey, params));
		}
		return getQueryDao().findByKey(sqlKey, params);
	}

	/**
	 * For example, b().a("code", "order").p() gives {code=order}.
	 */
	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	public void setForUpdate() {
		forUpdate.set(Boolean.TRUE);
	}

	public void removeForUpdate() {
		forUpdate.remove();
	}

	public boolean isForUpdate() {
		return Boolean.TRUE.equals(forUpdate.get());
	}

	protected boolean isForUpdateOpenning() {
		return AppUtil.getProperty("com.lc.cache.for-update.enabled", Boolean.class, false);
	}

	protected boolean isCacheOpenning() {
		return AppUtil.getProperty("com.lc.cache.region.enabled", Boolean.class, false);
	}

	protected String getCacheName() {
		return getInternalCacheName();
	}

	/**
	 * 查询参数构造器
	 */
	public static class ParamBuilder {
		private final Map<String, Object> params = new HashMap<String, Object>();

		public ParamBuilder a(String key, Object value) {
			// A repeated key replaces the earlier value.
			params.put(key, value);
			return this;
		}

		public Map<String, Object> p() {
			// Returns the builder's own map, so later calls to a still change it.
			return params;
		}
	}
}
