/*
 * One generated SQL statement with its bind values, the main table key it belongs to, and whether
 * it writes the main table or a child table.
 */
package com.lc.ibps.base.bo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成的一条SQL：主表主键、参数、是否主表语句
 */
public class SqlMapVo {

	private String sql;
	/**
	 * Each array is one set of bind values in placeholder order; PhysicalTableDataHandler adds
	 * exactly one per statement.
	 */
	private List<Object[]> params = new ArrayList<Object[]>();
	private String mainKey;
	private boolean main;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<Object[]> getParams() {
		return params;
	}

	public String getMainKey() {
		return mainKey;
	}

	public void setMainKey(String mainKey) {
		this.mainKey = mainKey;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}
}
