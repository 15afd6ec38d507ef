/*
 * Domain object for table-relation records; it resolves its DAOs and repository lazily from the
 * application context and deletes relations in bulk. Each bulk method queries the repository for
 * matching records and deletes them one at a time by id through the inherited delete.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 对象 领域对象
 *
 */

@Transactional
@Scope("prototype")
public class BoTableRel extends AbstractDomain<String, BoTableRelPo> {

	private BoTableRelDao boTableRelDao;

	private BoTableRelQueryDao boTableRelQueryDao;
	
	private BoTableRelRepository boTableRelRepository;

	@Override
	protected void init() {
	}
	
	private BoTableRelDao boTableRelDao(){
		if (boTableRelDao == null) {
			boTableRelDao = AppUtil.getBean(BoTableRelDao.class);
		}
		return boTableRelDao;
	}

	private BoTableRelQueryDao boTableRelQueryDao(){
		if (boTableRelQueryDao == null) {
			boTableRelQueryDao = AppUtil.getBean(BoTableRelQueryDao.class);
		}
		return boTableRelQueryDao;
	}
	
	private BoTableRelRepository boTableRelRepository(){
		if (boTableRelRepository == null) {
			boTableRelRepository = AppUtil.getBean(BoTableRelRepository.class);
		}
		return boTableRelRepository;
	}

	@Override
	protected IDao<String, BoTableRelPo> getInternalDao() {
		return boTableRelDao();
	}
	
	@Override
	protected IQueryDao<String, BoTableRelPo> getInternalQueryDao() {
		return boTableRelQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * Deletes each record the repository returns for the parent id; an empty result deletes
	 * nothing.
	 */
	public void deleteByParentId(String parentId) {
		List<BoTableRelPo> pos = boTableRelRepository().findByParentId(parentId);
		for(BoTableRelPo po : pos) {
			delete(po.getId());
		}
	}

	/**
	 * The same per-id deletion, for records matched by path.
	 */
	public void deleteByPath(String path) {
		List<BoTableRelPo> pos = boTableRelRepository().findByPath(path);
		for(BoTableRelPo po : pos) {
			delete(po.getId());
		}
	}

}
