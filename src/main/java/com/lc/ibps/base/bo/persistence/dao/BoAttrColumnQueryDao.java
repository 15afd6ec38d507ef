package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 属性与列映射查询DAO
 */
public interface BoAttrColumnQueryDao extends IQueryDao<String, BoAttrColumnPo> {
}
