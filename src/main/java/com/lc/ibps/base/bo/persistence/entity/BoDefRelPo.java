/*
 * Records one link from a parent definition to a sub-definition, with the path leading to the
 * parent, the key column and the attribute it comes from. Because equality rests only on id,
 * BoDefImpExpVo.addBoDefRelList can use contains to drop repeats.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 业务对象定义关系，按 id 判等
 */
public class BoDefRelPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String subId;
	private String path;
	private String fk;
	private String fromAttr;
	private String relation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public String getFromAttr() {
		return fromAttr;
	}

	public void setFromAttr(String fromAttr) {
		this.fromAttr = fromAttr;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	@Override
	public boolean equals(Object o) {
		// Two relations with the same id are equal even if every other field differs, and two with
		// null ids are equal too, since Objects.equals(null, null) is true.
		return o instanceof BoDefRelPo && Objects.equals(id, ((BoDefRelPo) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only id, and gives 0 for a null id.
		return Objects.hashCode(id);
	}

}
