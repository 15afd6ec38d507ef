/*
 * Serializable table name together with its columns. The column list starts empty, so callers can
 * add to getColumnList right away.
 */
package com.lc.ibps.base.framework.table.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 物理表：表名与列
 */
public class Table implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<Column> columnList = new ArrayList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		// Keeps a reference to the given list rather than a copy, and accepts null.
		this.columnList = columnList;
	}
}
