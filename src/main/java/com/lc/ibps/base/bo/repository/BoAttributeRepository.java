/*
 * Loads the attributes of one definition by its id.
 */
package com.lc.ibps.base.bo.repository;

import java.util.List;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;

/**
 * 业务对象属性仓库
 */
public interface BoAttributeRepository {

	List<BoAttributePo> findByDefId(String defId);
}
