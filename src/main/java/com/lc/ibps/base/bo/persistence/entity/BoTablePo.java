/*
 * Extends the framework Table with the definition code and version the table belongs to, its
 * primary key column, data source alias, foreign key column and nested sub-tables.
 * BoTableRepositoryImpl.assemble fills the column list and sub-tables.
 * BoInstanceRepositoryImpl.read then selects rows from this table and one level of its sub-tables.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.table.model.Table;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象物理表，fk 为子表中存放主表主键的列
 */
public class BoTablePo extends Table {

	private static final long serialVersionUID = 1L;

	private String id;
	private String defCode;
	private Integer defVersion;
	private String pkColumn;
	private String dsAlias;
	private String fk;
	/**
	 * Starts empty and the getter returns this live list, which assemble appends to directly.
	 */
	private List<BoTablePo> subTableList = new ArrayList<BoTablePo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefCode() {
		return defCode;
	}

	public void setDefCode(String defCode) {
		this.defCode = defCode;
	}

	public Integer getDefVersion() {
		return defVersion;
	}

	public void setDefVersion(Integer defVersion) {
		this.defVersion = defVersion;
	}

	public String getPkColumn() {
		return pkColumn;
	}

	public void setPkColumn(String pkColumn) {
		this.pkColumn = pkColumn;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public List<BoTablePo> getSubTableList() {
		return subTableList;
	}

	public void setSubTableList(List<BoTablePo> subTableList) {
		this.subTableList = subTableList;
	}

	public BoTablePo getSubTableByName(String tableName) {
		// Compares names ignoring case and returns the first hit or null, so "T_ORDER" finds a
		// sub-table named "t_order".
		for (BoTablePo subTable : subTableList) {
			if (subTable.getName().equalsIgnoreCase(tableName)) {
				return subTable;
			}
		}
		return null;
	}

}
