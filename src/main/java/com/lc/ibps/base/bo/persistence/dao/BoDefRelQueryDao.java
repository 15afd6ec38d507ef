package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 业务对象定义关系查询DAO
 */
public interface BoDefRelQueryDao extends IQueryDao<String, BoDefRelPo> {
}
