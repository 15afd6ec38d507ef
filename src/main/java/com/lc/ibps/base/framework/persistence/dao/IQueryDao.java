/*
 * Read side of persistence: fetch by id, run named statements for rows or for ids, and count.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.util.List;
import java.util.Map;

/**
 * 查询DAO，statement 的 id 即方法名或查询键名
 */
public interface IQueryDao<PK, P> {

	P get(PK id);

	P getByKey(String sqlKey, Object params);

	List<P> findByKey(String sqlKey, Object params);

	List<PK> findIdsByKey(String sqlKey, Object params);

	Integer count(Map<String, Object> params);
}
