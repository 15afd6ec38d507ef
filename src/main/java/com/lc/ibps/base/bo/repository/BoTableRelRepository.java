package com.lc.ibps.base.bo.repository;

import java.util.List;

import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;

/**
 * 物理表关系仓库
 */
public interface BoTableRelRepository {

	/**
	 * Child-table relations of one table. Assembly follows them recursively.
	 */
	List<BoTableRelPo> findByParentId(String parentId);

	List<BoTableRelPo> findByPath(String path);
}
