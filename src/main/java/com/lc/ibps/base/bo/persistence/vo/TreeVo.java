/*
 * Describes one node of a business object tree. Values are set only through the constructors and
 * read through getters, since there are no setters. A node points to its parent node through
 * parentId.
 */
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
		// The eight-argument form delegates to the full one with format set to null, so nodes
		// built without a format report null from getFormat.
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

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getParentId() {
		return parentId;
	}

	public String getType() {
		return type;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getBoCode() {
		return boCode;
	}

	public String getIcon() {
		return icon;
	}

	public String getFormat() {
		return format;
	}
}
