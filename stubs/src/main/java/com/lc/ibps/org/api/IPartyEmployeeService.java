/*
 * Stand-in (stubs/): the platform's employee service interface.
 */
package com.lc.ibps.org.api;

import java.util.Map;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.vo.IdKeyVo;

/**
 * 人员服务
 */
public interface IPartyEmployeeService {

	/**
	 * @return id 到 {"name": 姓名}；不认识的id不在应答中
	 */
	APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo);
}
