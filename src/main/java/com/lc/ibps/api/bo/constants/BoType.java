/*
 * Business object type values; OUT, the only one, carries the key "out".
 */
package com.lc.ibps.api.bo.constants;

/**
 * 业务对象类型
 */
public enum BoType {
	/** 队列（外部）对象，其表名没有前缀 */
	OUT("out");

	private final String value;

	BoType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
