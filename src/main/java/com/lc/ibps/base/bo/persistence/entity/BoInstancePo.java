/*
 * Stores one business instance: its id, the id of its definition, its data as a JSON string and
 * its creation time. BoInstanceRepositoryImpl.read copies data and createTime from it into a model
 * when the save mode is "instance".
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 业务实例（JSON 数据）
 */
public class BoInstancePo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String defId;
	private String data;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
