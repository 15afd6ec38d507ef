/*
 * Base write DAO that maps create, update and delete to MyBatis statements of the same names.
 * Their namespace is the full class name of the subclass's second type argument.
 */
package com.lc.ibps.base.framework.persistence.dao.impl;

import java.lang.reflect.ParameterizedType;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

import com.lc.ibps.base.framework.persistence.dao.IDao;

/**
 * MyBatis 写操作DAO，命名空间为实体类全名
 */
public abstract class MyBatisDaoImpl<PK, P> implements IDao<PK, P> {

	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	protected String getNamespace() {
		// This works only when the concrete class extends MyBatisDaoImpl directly with concrete
		// type arguments. For example, a subclass of MyBatisDaoImpl<String, OrderPo> gets
		// OrderPo's full name; an indirect subclass fails with ClassCastException.
		return ((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]).getName();
	}

	@Override
	public void create(P po) {
		sqlSessionTemplate.insert(getNamespace() + ".create", po);
	}

	@Override
	public void update(P po) {
		sqlSessionTemplate.update(getNamespace() + ".update", po);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(getNamespace() + ".delete", id);
	}
}
