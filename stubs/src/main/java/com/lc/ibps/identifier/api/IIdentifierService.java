/*
 * Stand-in (stubs/): the platform's serial-number (identifier) service interface.
 */
package com.lc.ibps.identifier.api;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 流水号服务
 */
public interface IIdentifierService {

	/**
	 * 按别名取下一个流水号
	 */
	APIResult<String> getNextIdByAlias(String alias);

	/**
	 * 按别名回收最近取出的流水号
	 */
	APIResult<Void> recoverByAlias(String alias);
}
