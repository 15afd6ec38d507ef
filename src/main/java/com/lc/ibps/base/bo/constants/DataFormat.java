/*
 * Data formats for definitions, each with a file extension; JSON and JACKSON both map to "json".
 */
package com.lc.ibps.base.bo.constants;

/**
 * 业务对象定义的数据格式，value 为文件扩展名
 */
public enum DataFormat {
	JSON("json"),
	JACKSON("json"),
	XML("xml");

	private final String value;

	DataFormat(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
