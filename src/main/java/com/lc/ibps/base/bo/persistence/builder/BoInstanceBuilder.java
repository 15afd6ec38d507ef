/*
 * Static factory that copies a data object's id, definition id, JSON data and create time into a
 * new BoInstancePo.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;

/**
 * 业务实例构造器
 */
public class BoInstanceBuilder {

	private BoInstanceBuilder() {
	}

	/**
	 * Only these four values are copied; tenant, user, version and status stay on the data object.
	 */
	public static BoInstancePo build(DataObjectModel dataObject) {
		BoInstancePo po = new BoInstancePo();
		po.setId(dataObject.getId());
		po.setDefId(dataObject.getDefId());
		po.setData(dataObject.getData());
		po.setCreateTime(dataObject.getCreateTime());
		return po;
	}
}
