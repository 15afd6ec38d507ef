package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 物理表查询DAO
 */
public interface BoTableQueryDao extends IQueryDao<String, BoTablePo> {
}
