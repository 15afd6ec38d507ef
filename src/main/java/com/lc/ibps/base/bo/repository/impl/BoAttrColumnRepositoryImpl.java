/*
 * Delegates both lookups to BoAttrColumnQueryDao by a named query key. It passes either the
 * definition id alone or a map of three named values.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;

@Repository
public class BoAttrColumnRepositoryImpl implements BoAttrColumnRepository {

	@Resource
	private BoAttrColumnQueryDao boAttrColumnQueryDao;

	@Override
	public List<BoAttrColumnPo> findByDefId(String defId) {
		return boAttrColumnQueryDao.findByKey("findByDefId", defId);
	}

	@Override
	public BoAttrColumnPo getByDefIdTableIdFieldName(String defId, String tableId, String fieldName) {
		// All three values go into one map, and the key strings are what tie each value to the
		// query named getByDefIdTableIdFieldName, so renaming a key breaks that link.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("defId", defId);
		params.put("tableId", tableId);
		params.put("fieldName", fieldName);
		return boAttrColumnQueryDao.getByKey("getByDefIdTableIdFieldName", params);
	}
}
