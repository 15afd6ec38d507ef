/*
 * Domain object for business object definitions. It fetches its write and query DAOs from the
 * application context on each call and names its cache "ibps.bo".
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoDefDao;
import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * 业务对象定义领域对象
 */
public class BoDef extends AbstractDomain<String, BoDefPo> {

	@Override
	protected void init() {
	}

	@Override
	protected IDao<String, BoDefPo> getInternalDao() {
		// The DAO is looked up through AppUtil on each call rather than held in a field.
		return AppUtil.getBean(BoDefDao.class);
	}

	@Override
	protected IQueryDao<String, BoDefPo> getInternalQueryDao() {
		return AppUtil.getBean(BoDefQueryDao.class);
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}
}
