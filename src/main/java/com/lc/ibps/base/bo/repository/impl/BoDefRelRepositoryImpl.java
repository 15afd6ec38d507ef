/*
 * Implements the relation lookups by giving BoDefRelQueryDao a named key and either one id or a
 * map of named values. The two-parameter lookups build a new map on each call.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.repository.BoDefRelRepository;

@Repository
public class BoDefRelRepositoryImpl implements BoDefRelRepository {

	@Resource
	private BoDefRelQueryDao boDefRelQueryDao;

	@Override
	public List<BoDefRelPo> findByPP(String parentId, String path) {
		// Parent id and path travel together in one map for "findByPP", and the result is a list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		params.put("path", path);
		return boDefRelQueryDao.findByKey("findByPP", params);
	}

	@Override
	public BoDefRelPo getByPSID(String parentId, String subId) {
		// GetByKey yields a single relation for the parent and sub pair, while the find methods
		// return lists.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		params.put("subId", subId);
		return boDefRelQueryDao.getByKey("getByPSID", params);
	}

	@Override
	public List<BoDefRelPo> findBySubId(String subId) {
		return boDefRelQueryDao.findByKey("findBySubId", subId);
	}

	@Override
	public List<BoDefRelPo> findByParentId(String parentId) {
		return boDefRelQueryDao.findByKey("findByParentId", parentId);
	}
}
