/*
 * Loads, checks and converts business object definitions. It fetches them by id or by code, with
 * an optional version, checks whether codes exist, and turns definitions into text and back in a
 * chosen DataFormat. BoInstanceRepositoryImpl uses getByCode to build its data object models.
 */
package com.lc.ibps.base.bo.repository;

import java.util.List;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

/**
 * 业务对象定义仓库
 */
public interface BoDefRepository {

	BoDef newInstance();

	BoDef newInstance(BoDefPo po);

	BoDefPo getByDefId(String defId);

	boolean isExistsCode(String code, String isMain, String id);

	boolean isExistsCode(String code, String isMain, String pid, String id);

	boolean isExists(BoDefPo po);

	Integer getVersionCountCode(String code);

	BoDefPo getByCode(String code);

	BoDefPo getByCode(String code, int version);

	BoDefPo loadSubWithoutAttrByCode(String code, int version);

	void exportBo(List<String> idList, String realFilePath);

	BoDefPo loadAttr(BoDefPo boDefPo);

	/**
	 * Writes a definition as text in the given format, and parse reads such text back.
	 */
	String load(BoDefPo boDef, DataFormat dataFormat);

	BoDefPo parse(String str, DataFormat dataFormat);

	List<BoDefPo> findById(String id, String dataType);

	List<BoDefPo> findByCode(String code);

	List<BoDefPo> findByCode(String code, String dataType);
}
