/*
 * Queries definition relations by parent and path, by a parent and sub pair, by sub id or by
 * parent id.
 */
package com.lc.ibps.base.bo.repository;

import java.util.List;

import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;

/**
 * 业务对象定义关系仓库
 */
public interface BoDefRelRepository {

	/**
	 * 父定义在指定路径（根到父的id链，点号连接）下的关系
	 */
	List<BoDefRelPo> findByPP(String parentId, String path);

	/**
	 * Gives the one relation between a given parent and sub-definition.
	 */
	BoDefRelPo getByPSID(String parentId, String subId);

	List<BoDefRelPo> findBySubId(String subId);

	List<BoDefRelPo> findByParentId(String parentId);
}
