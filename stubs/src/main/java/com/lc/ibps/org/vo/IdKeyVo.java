/*
 * Stand-in (stubs/): the employee service's request of ids.
 */
package com.lc.ibps.org.vo;

import java.util.List;

/**
 * 按id查询的请求
 */
public class IdKeyVo {

	private final List<String> ids;

	public IdKeyVo(List<String> ids) {
		this.ids = ids;
	}

	public List<String> getIds() {
		return ids;
	}
}
