/*
 * Keys of grid, tabs, steps, collapse, fieldset and card form field types, which take no input.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 非输入（分组、布局）类表单字段类型
 */
public enum FieldTypeNonInput {
	GRID("grid"),
	TABS("tabs"),
	STEPS("steps"),
	COLLAPSE("collapse"),
	FIELDSET("fieldset"),
	CARD("card");

	private final String key;

	FieldTypeNonInput(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
