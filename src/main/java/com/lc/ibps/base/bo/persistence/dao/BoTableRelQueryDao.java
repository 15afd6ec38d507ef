package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 物理表关系查询DAO
 */
public interface BoTableRelQueryDao extends IQueryDao<String, BoTableRelPo> {
}
