/*
 * Result of saving a data object: the save mode and action used, the id of the saved record, and
 * the definition and data object involved. The example reads resultId to find the record again.
 */
package com.lc.ibps.base.bo.model;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import java.io.Serializable;

/**
 * 数据对象保存结果
 */
public class BoResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String saveMode;
	private String action;
	private String resultId;
	private BoDefPo boDef;
	private DataObjectModel dataObject;

	public String getSaveMode() {
		return saveMode;
	}

	public void setSaveMode(String saveMode) {
		this.saveMode = saveMode;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public DataObjectModel getDataObject() {
		return dataObject;
	}

	public void setDataObject(DataObjectModel dataObject) {
		this.dataObject = dataObject;
	}
}
