/*
 * Rebuilds a BoTablePo tree from stored JSON using json-lib. toBoTable copies the table's scalar
 * fields and turns each columnList entry into a Column of name and attrCode. It then recurses into
 * subTableList, so every nested table becomes a child BoTablePo.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.strategy.BoTableStrategy;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.table.model.Column;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * json-lib 解析的物理表定义
 */
public class JsonBoTableStrategy implements BoTableStrategy {

	@Override
	public BoTablePo parseFromDB(String str) {
		return toBoTable(JSONObject.fromObject(str));
	}

	private BoTablePo toBoTable(JSONObject json) {
		BoTablePo po = new BoTablePo();
		po.setId(JsonUtil.getString(json, "id"));
		po.setName(JsonUtil.getString(json, "name"));
		po.setDefCode(JsonUtil.getString(json, "defCode"));
		String defVersion = JsonUtil.getString(json, "defVersion");
		// defVersion goes through text, so 1 becomes "1" and then 1. A missing key keeps it null,
		// and non-numeric text throws NumberFormatException.
		po.setDefVersion(defVersion == null ? null : Integer.valueOf(defVersion));
		po.setPkColumn(JsonUtil.getString(json, "pkColumn"));
		po.setDsAlias(JsonUtil.getString(json, "dsAlias"));
		JSONArray columns = JsonUtil.getJSONArray(json, "columnList");
		// A missing columnList or subTableList gives null, and the loop condition then leaves the
		// matching list as it was.
		for (int i = 0; columns != null && i < columns.size(); i++) {
			JSONObject column = columns.getJSONObject(i);
			// Only name and attrCode are taken from each column entry; any other keys in the entry
			// are ignored.
			po.getColumnList().add(new Column(JsonUtil.getString(column, "name"), JsonUtil.getString(column, "attrCode")));
		}
		JSONArray subTables = JsonUtil.getJSONArray(json, "subTableList");
		for (int i = 0; subTables != null && i < subTables.size(); i++) {
			po.getSubTableList().add(toBoTable(subTables.getJSONObject(i)));
		}
		return po;
	}
}
