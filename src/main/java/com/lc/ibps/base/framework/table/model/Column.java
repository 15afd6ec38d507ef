/*
 * Serializable pair of a physical column name and the attribute code it maps to, with both a
 * no-argument and a two-argument constructor.
 */
package com.lc.ibps.base.framework.table.model;

import java.io.Serializable;

/**
 * 物理表列：列名与其对应的属性编码
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String attrCode;

	public Column() {
	}

	public Column(String name, String attrCode) {
		// For example, new Column("AMOUNT_", "amount") maps column AMOUNT_ to attribute amount.
		this.name = name;
		this.attrCode = attrCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}
}
