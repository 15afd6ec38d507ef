/*
 * Form field types, each mapped to the field_type key used in form JSON, such as "autoNumber".
 */
package com.lc.ibps.api.bo.constants;

/**
 * 表单字段类型
 */
public enum FieldType {
	HIDDEN("hidden"),
	DICTIONARY("dictionary"),
	SELECTOR("selector"),
	TABLE("table"),
	AUTO_NUMBER("autoNumber");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
