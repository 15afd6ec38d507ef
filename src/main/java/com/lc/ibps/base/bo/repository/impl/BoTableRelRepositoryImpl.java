/*
 * Reads table relations through BoTableRelQueryDao by parent id or by path, each through a named
 * query key. BoTableRepositoryImpl.assemble calls findByParentId to find the sub-tables of a
 * table.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;

@Repository
public class BoTableRelRepositoryImpl implements BoTableRelRepository {

	@Resource
	private BoTableRelQueryDao boTableRelQueryDao;

	@Override
	public List<BoTableRelPo> findByParentId(String parentId) {
		return boTableRelQueryDao.findByKey("findByParentId", parentId);
	}

	@Override
	public List<BoTableRelPo> findByPath(String path) {
		// The path goes in as the only parameter of the "findByPath" query.
		return boTableRelQueryDao.findByKey("findByPath", path);
	}
}
