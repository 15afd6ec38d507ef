/*
 * Holds one business object definition as a mutable, serializable bean. It carries identity and
 * version fields, the physical table name, and the fields that tie it to a parent definition (fk,
 * fromAttr, fkRelAttribute, relation). It also holds three child lists: attributes, nested
 * sub-definitions and definition relations. Sub-definitions are BoDefPo again, so the definitions
 * form a tree that BoDefStrategy.updateFromTable walks recursively.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象定义
 */
public class BoDefPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	private Integer version;
	private String boType;
	private String saveType;
	private Integer versionCount;
	private String tblName;
	private String fk;
	private String fromAttr;
	private BoAttributePo fkRelAttribute;
	private String relation;
	/**
	 * The three lists start empty so getAttr and addSubDef work on a fresh instance without a null
	 * check. The getters hand out the live lists, so adding through them changes this definition.
	 * A setter can replace a list with any list, including null.
	 */
	private List<BoAttributePo> attrList = new ArrayList<BoAttributePo>();
	private List<BoDefPo> subDefList = new ArrayList<BoDefPo>();
	private List<BoDefRelPo> boDefRelList = new ArrayList<BoDefRelPo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getBoType() {
		return boType;
	}

	public void setBoType(String boType) {
		this.boType = boType;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	public Integer getVersionCount() {
		return versionCount;
	}

	public void setVersionCount(Integer versionCount) {
		this.versionCount = versionCount;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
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

	public BoAttributePo getFkRelAttribute() {
		return fkRelAttribute;
	}

	public void setFkRelAttribute(BoAttributePo fkRelAttribute) {
		this.fkRelAttribute = fkRelAttribute;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public List<BoAttributePo> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<BoAttributePo> attrList) {
		this.attrList = attrList;
	}

	public List<BoDefPo> getSubDefList() {
		return subDefList;
	}

	public void setSubDefList(List<BoDefPo> subDefList) {
		this.subDefList = subDefList;
	}

	public List<BoDefRelPo> getBoDefRelList() {
		return boDefRelList;
	}

	public void setBoDefRelList(List<BoDefRelPo> boDefRelList) {
		this.boDefRelList = boDefRelList;
	}

	/**
	 * 按编码取属性，找不到时返回 null
	 */
	public BoAttributePo getAttr(String attrCode) {
		// Linear scan in list order, where the first attribute whose code equals attrCode is
		// returned, so among duplicate codes later ones are never reached. The match is
		// case-sensitive, unlike BoTablePo.getSubTableByName.
		for (BoAttributePo attr : attrList) {
			if (attr.getCode().equals(attrCode)) {
				return attr;
			}
		}
		return null;
	}

	/**
	 * Appends as given, with no duplicate or null check.
	 */
	public void addSubDef(BoDefPo subDef) {
		subDefList.add(subDef);
	}

}
