/*
 * Base for domain objects that hold one entity. create, update and delete go through the
 * subclass's IDao, and update and delete also evict the entity's id from the region cache when
 * region caching is enabled. Subclasses supply their DAOs and set themselves up in init.
 */
package com.lc.ibps.base.framework.domain;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.cache.RegionCache;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 领域对象基类：持有实体数据，写库并清除区域缓存
 */
public abstract class AbstractDomain<PK, P> {

	private P data;

	protected AbstractDomain() {
		// init runs inside the superclass constructor, before the subclass's field initialisers,
		// so a value assigned in init to a subclass field that has its own initialiser is
		// overwritten.
		init();
	}

	protected abstract void init();

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	public abstract String getInternalCacheName();

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	public void create() {
		// create writes without touching the cache.
		getInternalDao().create(data);
	}

	public void update() {
		getInternalDao().update(data);
		// The id is read by bean reflection, so data must expose an id property; otherwise
		// BeanWrapper throws. With a null data or id, nothing is evicted.
		evict(new BeanWrapperImpl(data).getPropertyValue("id"));
	}

	public void delete(PK id) {
		getInternalDao().delete(id);
		// Eviction follows the DAO call, so if the delete throws, the cache stays as it was.
		evict(id);
	}

	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		for (PK id : ids) {
			// Each id is deleted and evicted on its own, one DAO call per id.
			delete(id);
		}
	}

	private void evict(Object id) {
		if (isCacheOpenning() && id != null) {
			// The key is id.toString(), which matches how AbstractRepository stores entries in the
			// same region.
			getCache().evict(getCacheName(), new String[] { id.toString() });
		}
	}

	protected boolean isCacheOpenning() {
		// Uses the same property as AbstractRepository and defaults to false when it is unset.
		return AppUtil.getProperty("com.lc.cache.region.enabled", Boolean.class, false);
	}

	protected RegionCache getCache() {
		return RegionCache.INSTANCE;
	}

	protected String getCacheName() {
		return getInternalCacheName();
	}
}
