/*
 * Rebuilds a BoTablePo from text read out of the database.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;

/**
 * 物理表定义的解析策略
 */
public interface BoTableStrategy {

	BoTablePo parseFromDB(String str);
}
