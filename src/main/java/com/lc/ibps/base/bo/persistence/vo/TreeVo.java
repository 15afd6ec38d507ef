package com.lc.ibps.base.bo.persistence.vo;

import java.io.Serializable;

/**
 * 业务对象树节点
 */
public class TreeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String code;
	private String parentId;
	private String type;
	private String nodeType;
	private String boCode;
	private String icon;
	private String format;

	public TreeVo(String id, String name, String code, String parentId, String type, String nodeType, String boCode, String icon) {
		this(id, name, code, parentId, type, nodeType, boCode, icon, null);
	}

	public TreeVo(String id, String name, String code, String parentId, String type, String nodeType, String boCode, String icon, String format) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.parentId = parentId;
		this.type = type;
		this.nodeType = nodeType;
		this.boCode = boCode;
		this.icon = icon;
		this.format = format;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
