/*
 * Looks up attribute-to-column mappings, either all of them for a definition id or one by
 * definition, table and field name.
 */
package com.lc.ibps.base.bo.repository;

import java.util.List;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;

/**
 * 属性与物理表列映射仓库
 */
public interface BoAttrColumnRepository {

	List<BoAttrColumnPo> findByDefId(String defId);

	BoAttrColumnPo getByDefIdTableIdFieldName(String defId, String tableId, String fieldName);
}
