/*
 * Stand-in (stubs/): the platform's dictionary service interface.
 */
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.vo.DictionaryTransferVo;

/**
 * 数据字典服务
 */
public interface IDictionaryService {

	/**
	 * 为每个请求项填上字典名称；没有名称的编码不在应答中
	 */
	APIResult<List<DictionaryTransferVo>> transfer(List<DictionaryTransferVo> vos);
}
