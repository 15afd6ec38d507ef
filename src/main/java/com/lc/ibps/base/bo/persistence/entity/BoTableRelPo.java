/*
 * Connects a parent table to a sub-table by id. BoTableRepositoryImpl.assemble loads the sub-table
 * by subId and copies fk onto it.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;

/**
 * 物理表关系，fk 为子表中存放主表主键的列
 */
public class BoTableRelPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String subId;
	private String fk;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}
}
