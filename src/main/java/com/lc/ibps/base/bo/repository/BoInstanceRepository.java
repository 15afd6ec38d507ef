/*
 * Builds data object models from a definition code, with an optional version and initial data. It
 * merges new data into an existing model and reads stored data by business id from the instance
 * record or from a physical table.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;

/**
 * 业务实例（数据对象）仓库
 */
public interface BoInstanceRepository {

	BoInstance newInstance();

	DataObjectModel getDataObjectModelByCode(String code);

	DataObjectModel getDataObjectModelByCode(String code, Integer version);

	DataObjectModel getDataObjectModelByCode(String code, Object data);

	/**
	 * The shorter overloads leave version or data out, and without a version the definition is
	 * loaded by code alone.
	 */
	DataObjectModel getDataObjectModelByCode(String code, Integer version, Object data);

	void mergeDataObjectModel(DataObjectModel dataObject, Object data);

	/**
	 * @param saveMode "instance" 从实例表读取，其他从物理表读取；无数据时数据为 {}
	 */
	DataObjectModel getDataObjectModel(String saveMode, String bizId, String code);

	DataObjectModel getDataObjectModel(String saveMode, String bizId, String code, Integer version);

	void setForUpdate();

	void removeForUpdate();
}
