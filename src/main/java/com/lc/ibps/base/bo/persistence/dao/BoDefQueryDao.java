package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 业务对象定义查询DAO
 */
public interface BoDefQueryDao extends IQueryDao<String, BoDefPo> {

	/**
	 * 编码是否已被其他定义（排除 id）使用
	 */
	boolean isExistsCode(String code, String isMain, String id);

	/**
	 * 编码是否已被父定义 pid 下的其他子定义（排除 id）使用
	 */
	boolean isExistsCode(String code, String isMain, String pid, String id);
}
