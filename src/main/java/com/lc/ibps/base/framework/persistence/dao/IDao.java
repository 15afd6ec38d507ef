/*
 * Write side of persistence for entity type P keyed by PK.
 */
package com.lc.ibps.base.framework.persistence.dao;

/**
 * 写操作DAO
 */
public interface IDao<PK, P> {

	void create(P po);

	void update(P po);

	void delete(PK id);
}
