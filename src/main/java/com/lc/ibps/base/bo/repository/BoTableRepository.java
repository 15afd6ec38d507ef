/*
 * Gives a physical table, with its columns and sub-tables, for a definition code and an optional
 * version.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;

/**
 * 物理表仓库：表带其列（属性映射）与子表
 */
public interface BoTableRepository {

	BoTablePo getByDefCode(String defCode, Integer defVersion);

	/**
	 * 按编码取最高版本的表
	 */
	BoTablePo getByDefCode(String defCode);

	void setForUpdate();

	void removeForUpdate();
}
