/*
 * Builds a physical table with its columns and sub-tables out of several queries. GetByDefCode
 * loads the table row, and assemble then adds one Column per attribute-column mapping. Assemble
 * also follows table relations recursively, attaching each sub-table with the foreign key column
 * taken from its relation. The one-argument getByDefCode passes a null version and leaves the
 * choice of version to the query.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.framework.table.model.Column;

/**
 * 物理表仓库：每次从库中组装表、列与子表，调用方可自由修改返回的对象
 */
@Repository
public class BoTableRepositoryImpl extends AbstractRepository<String, BoTablePo, BoTablePo> implements BoTableRepository {

	@Resource
	private BoTableQueryDao boTableQueryDao;
	@Resource
	private BoAttrColumnQueryDao boAttrColumnQueryDao;
	@Resource
	private BoTableRelRepository boTableRelRepository;

	@Override
	protected Class<BoTablePo> getPoClass() {
		return BoTablePo.class;
	}

	@Override
	protected IQueryDao<String, BoTablePo> getQueryDao() {
		return boTableQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public BoTablePo getByDefCode(String defCode, Integer defVersion) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("defCode", defCode);
		params.put("defVersion", defVersion);
		return assemble(boTableQueryDao.getByKey("getByDefCode", params));
	}

	@Override
	public BoTablePo getByDefCode(String defCode) {
		return getByDefCode(defCode, null);
	}

	/**
	 * A null table gives null back, which lets the relation loop below skip a sub-table row that
	 * was not found. Columns and sub-tables are appended to the lists already on the object rather
	 * than replacing them.
	 */
	private BoTablePo assemble(BoTablePo table) {
		if (table == null) {
			return null;
		}
		for (BoAttrColumnPo attrColumn : boAttrColumnQueryDao.findByKey("findByTableId", table.getId())) {
			table.getColumnList().add(new Column(attrColumn.getFieldName(), attrColumn.getAttrCode()));
		}
		for (BoTableRelPo rel : boTableRelRepository.findByParentId(table.getId())) {
			// Each sub-table is loaded by its id and assembled the same way, so sub-tables of
			// sub-tables are built to any depth.
			BoTablePo subTable = assemble(boTableQueryDao.get(rel.getSubId()));
			if (subTable != null) {
				// The fk comes from the relation rather than from the sub-table row.
				// BoInstanceRepositoryImpl.read then selects that sub-table's rows where this
				// column equals the main record's id.
				subTable.setFk(rel.getFk());
				table.getSubTableList().add(subTable);
			}
		}
		return table;
	}
}
