/*
 * Base query DAO whose namespace is taken from the subclass's second type argument. get and count
 * use fixed statement names, while findByKey and findIdsByKey run whatever statement the caller
 * names.
 */
package com.lc.ibps.base.framework.persistence.dao.impl;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * MyBatis 查询DAO，命名空间为实体类全名
 */
public abstract class MyBatisQueryDaoImpl<PK, P> implements IQueryDao<PK, P> {

	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	protected String getNamespace() {
		// Derived again on each call; for example, a direct subclass of
		// MyBatisQueryDaoImpl<String, OrderPo> gets OrderPo's full name. Indirect subclasses throw
		// ClassCastException.
		return ((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]).getName();
	}

	@Override
	public P get(PK id) {
		// MyBatis selectOne throws TooManyResultsException when the statement returns more than
		// one row.
		return sqlSessionTemplate.selectOne(getNamespace() + ".get", id);
	}

	@Override
	public P getByKey(String sqlKey, Object params) {
		List<P> list = findByKey(sqlKey, params);
		// Loads the whole result and keeps only the first row; an empty result gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<P> findByKey(String sqlKey, Object params) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params);
	}

	@Override
	public List<PK> findIdsByKey(String sqlKey, Object params) {
		// Makes the same call as findByKey, so the named statement itself must select only the id
		// column.
		return sqlSessionTemplate.selectList(getNamespace() + "." + sqlKey, params);
	}

	@Override
	public Integer count(Map<String, Object> params) {
		return sqlSessionTemplate.selectOne(getNamespace() + ".count", params);
	}
}
