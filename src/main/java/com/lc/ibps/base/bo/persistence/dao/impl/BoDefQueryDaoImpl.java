/*
 * Query DAO for business object definitions that adds code-uniqueness checks to the queries
 * inherited from MyBatisQueryDaoImpl. Both overloads run one mapped isExistsCode count query.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import java.util.HashMap;
import java.util.Map;

import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.dao.impl.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoDefPo> implements BoDefQueryDao {

	@Override
	public boolean isExistsCode(String code, String isMain, String id) {
		// Delegates with a null pid, so the check is not limited to one parent.
		return isExistsCode(code, isMain, null, id);
	}

	@Override
	public boolean isExistsCode(String code, String isMain, String pid, String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("isMain", isMain);
		params.put("pid", pid);
		params.put("id", id);
		// The statement id is the namespace plus ".isExistsCode"; all four keys are always sent,
		// and the mapper gets null for any that are absent.
		Integer count = sqlSessionTemplate.selectOne(getNamespace() + ".isExistsCode", params);
		// Any positive count means the code is taken.
		return count > 0;
	}
}
