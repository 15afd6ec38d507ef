/*
 * Builds DataObjectModel objects for business objects and fills them from storage. Each model
 * starts from a definition loaded by code, and by version when one is given, stamped with the
 * current tenant and user. Reading takes one of two paths. The "instance" save mode loads a stored
 * JSON record through the inherited get. Any other mode switches to the table's data source,
 * selects the main row by primary key and sub-table rows by foreign key, and maps columns to
 * attribute codes. Both paths end with the data held in the model as a JSON string.
 */
package com.lc.ibps.base.bo.repository.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;

@Repository
public class BoInstanceRepositoryImpl extends AbstractRepository<String, BoInstancePo, BoInstance> implements BoInstanceRepository {

	@Resource
	private BoInstanceQueryDao boInstanceQueryDao;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private BoTableRepository boTableRepository;
	@Resource
	private MybatisTemplateProvider mybatisTemplateProvider;

	@Override
	protected Class<BoInstancePo> getPoClass() {
		return BoInstancePo.class;
	}

	@Override
	protected IQueryDao<String, BoInstancePo> getQueryDao() {
		return boInstanceQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Uses the same "ibps.bo" cache name as BoTableRepositoryImpl.
		return "ibps.bo";
	}

	@Override
	public BoInstance newInstance() {
		return new BoInstance();
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code) {
		return newModel(boDefRepository.getByCode(code), null);
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Integer version) {
		return newModel(boDefRepository.getByCode(code, version), null);
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Object data) {
		return newModel(boDefRepository.getByCode(code), data);
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Integer version, Object data) {
		return newModel(boDefRepository.getByCode(code, version), data);
	}

	/**
	 * BoDef must not be null, because its id is read at once. Data is set only when given, so a
	 * model built without data keeps whatever default DataObjectModel has.
	 */
	private DataObjectModel newModel(BoDefPo boDef, Object data) {
		DataObjectModel model = new DataObjectModel();
		model.setBoDef(boDef);
		model.setDefId(boDef.getId());
		model.setTenantId(TenantContext.getCurrentTenantId());
		model.setCurUserId(ContextUtil.getCurrentUserId());
		if (data != null) {
			model.setData(toJson(data));
		}
		return model;
	}

	private String toJson(Object data) {
		// A String is taken as JSON already and passed through unchanged, while anything else,
		// such as a Map, is serialized by JacksonUtil. So a Map {a=1} becomes {"a":1}.
		return data instanceof String ? (String) data : JacksonUtil.toJsonString(data);
	}

	/**
	 * 顶层字段合并：data 中的字段覆盖数据对象中的同名字段
	 */
	@Override
	public void mergeDataObjectModel(DataObjectModel dataObject, Object data) {
		// Only top-level keys merge. With existing {"a":1,"b":{"x":1}} and data {"b":{"y":2}}, the
		// result is {"a":1,"b":{"y":2}}, so the nested object b is replaced, not combined.
		Map<String, Object> merged = JacksonUtil.toMap(dataObject.getData());
		merged.putAll(JacksonUtil.toMap(toJson(data)));
		dataObject.setData(JacksonUtil.toJsonString(merged));
	}

	@Override
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code) {
		return read(saveMode, bizId, boDefRepository.getByCode(code));
	}

	@Override
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code, Integer version) {
		return read(saveMode, bizId, boDefRepository.getByCode(code, version));
	}

	private DataObjectModel read(String saveMode, String bizId, BoDefPo boDef) {
		DataObjectModel model = newModel(boDef, null);
		// The id is set before any lookup, so even a model with no stored data reports the bizId
		// that was asked for.
		model.setId(bizId);
		// The save mode is compared ignoring case, so "INSTANCE" also takes this path. Null and
		// every other value fall through to the physical table path.
		if ("instance".equalsIgnoreCase(saveMode)) {
			// Loads the BoInstancePo by bizId through the inherited get. When no record exists,
			// the model keeps its id and no data is copied.
			BoInstancePo po = get(bizId);
			if (po != null) {
				model.setData(po.getData());
				model.setCreateTime(po.getCreateTime());
			}
			return model;
		}
		// The table is found by the definition's own code and version, so the definition must have
		// a generated table at that version, or the method throws.
		BoTablePo boTable = boTableRepository.getByDefCode(boDef.getCode(), boDef.getVersion());
		if (boTable == null) {
			throw new BoBaseException("业务对象未生成物理表");
		}
		try {
			// The queries below run against the table's data source alias. The finally block
			// clears that setting on every exit, including the early return for no rows and any
			// exception, so later work does not run against this source.
			DbContextHolder.setDataSource(boTable.getDsAlias(), null);
			List<Map<String, Object>> rows = query(boTable, boTable.getPkColumn(), bizId);
			// Only the first row is used. When there is none, the model comes back with its id but
			// no data, and the sub-tables are not queried.
			if (rows.isEmpty()) {
				return model;
			}
			Map<String, Object> row = rows.get(0);
			Map<String, Object> data = toData(boTable, row);
			// Reads one level of sub-tables. Each sub-table's rows are those whose fk column
			// equals bizId; they are mapped through that sub-table's columns and stored as a list
			// under its definition code. Two item rows under code "item" give data {...,
			// "item":[{...},{...}]}, and a sub-table with no rows still puts an empty list under
			// its code.
			for (BoTablePo subTable : boTable.getSubTableList()) {
				List<Map<String, Object>> subRows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> subRow : query(subTable, subTable.getFk(), bizId)) {
					subRows.add(toData(subTable, subRow));
				}
				data.put(subTable.getDefCode(), subRows);
			}
			// The lookup of "VERSION_" and "DATA_STATUS_" works whatever case the driver uses,
			// because query wraps each row in a case-insensitive map. The version is read through
			// Number so any numeric type fits, and a missing value becomes 0.
			Number version = (Number) row.get("VERSION_");
			model.setVersion(version == null ? 0 : version.intValue());
			model.setDataStatus((String) row.get("DATA_STATUS_"));
			model.setData(JacksonUtil.toJsonString(data));
			return model;
		} finally {
			DbContextHolder.clearDataSource();
		}
	}

	private List<Map<String, Object>> query(BoTablePo table, String column, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : mybatisTemplateProvider.queryForList("SELECT * FROM " + table.getName() + " WHERE " + column + " = #{param1}", value)) {
			// Each row is copied into a TreeMap ordered by CASE_INSENSITIVE_ORDER, so a key
			// returned as "version_" is still found by get("VERSION_") and by column names of any
			// case in toData.
			Map<String, Object> caseInsensitive = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			caseInsensitive.putAll(row);
			rows.add(caseInsensitive);
		}
		return rows;
	}

	/**
	 * 行数据按列映射转为以属性编码为键的数据
	 */
	private Map<String, Object> toData(BoTablePo table, Map<String, Object> row) {
		// Keys are the attribute codes of the table's columns. A column absent from the row still
		// puts its attribute with a null value, and if two columns share an attribute code the
		// later column overwrites the earlier one.
		Map<String, Object> data = new HashMap<String, Object>();
		for (Column column : table.getColumnList()) {
			data.put(column.getAttrCode(), row.get(column.getName()));
		}
		return data;
	}
}
