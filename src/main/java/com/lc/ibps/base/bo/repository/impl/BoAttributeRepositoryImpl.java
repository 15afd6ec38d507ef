/*
 * Fetches the attributes of one definition through BoAttributeQueryDao, using the key
 * "findByDefId" with the definition id as the only parameter.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;

@Repository
public class BoAttributeRepositoryImpl implements BoAttributeRepository {

	@Resource
	private BoAttributeQueryDao boAttributeQueryDao;

	@Override
	public List<BoAttributePo> findByDefId(String defId) {
		// The key string picks the query, and the id goes in as is, without a parameter map.
		return boAttributeQueryDao.findByKey("findByDefId", defId);
	}
}
