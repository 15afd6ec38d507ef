/*
 * Serializable pair linking an attribute code to the physical table field name that stores it.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;

/**
 * 属性与物理表列的映射
 */
public class BoAttrColumnPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attrCode;
	private String fieldName;

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
