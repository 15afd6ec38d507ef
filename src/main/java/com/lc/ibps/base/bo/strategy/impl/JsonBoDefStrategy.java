/*
 * Converts a business-object definition between JSON text and a BoDefPo tree using json-lib. parse
 * hands the parsed root object to toBoDef. toBoDef copies the scalar fields, builds one
 * BoAttributePo per attrList entry and recurses into subDefList through addSubDef. load serialises
 * a whole BoDefPo with a config that writes null instead of json-lib's empty defaults.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.core.util.json.JsonUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * json-lib 解析的业务对象定义
 */
public class JsonBoDefStrategy implements BoDefStrategy {

	@Override
	public BoDefPo parse(String str) {
		return toBoDef(JSONObject.fromObject(str));
	}

	private BoDefPo toBoDef(JSONObject json) {
		BoDefPo po = new BoDefPo();
		po.setId(JsonUtil.getString(json, "id"));
		po.setCode(JsonUtil.getString(json, "code"));
		po.setName(JsonUtil.getString(json, "name"));
		String version = JsonUtil.getString(json, "version");
		// The version is read as text, so 3 and "3" both become Integer 3. An absent key or JSON
		// null leaves it null, and non-numeric text throws NumberFormatException.
		po.setVersion(version == null ? null : Integer.valueOf(version));
		po.setBoType(JsonUtil.getString(json, "boType"));
		JSONArray attrs = JsonUtil.getJSONArray(json, "attrList");
		// JsonUtil.getJSONArray returns null for a missing or non-array attrList, and the null
		// check in the loop condition then skips the loop.
		for (int i = 0; attrs != null && i < attrs.size(); i++) {
			JSONObject attrJson = attrs.getJSONObject(i);
			BoAttributePo attr = new BoAttributePo();
			attr.setId(JsonUtil.getString(attrJson, "id"));
			attr.setCode(JsonUtil.getString(attrJson, "code"));
			attr.setName(JsonUtil.getString(attrJson, "name"));
			attr.setDataType(JsonUtil.getString(attrJson, "dataType"));
			attr.setFormat(JsonUtil.getString(attrJson, "format"));
			// Attributes are appended to the list the po already holds, so this relies on
			// getAttrList returning a list that accepts additions.
			po.getAttrList().add(attr);
		}
		JSONArray subDefs = JsonUtil.getJSONArray(json, "subDefList");
		for (int i = 0; subDefs != null && i < subDefs.size(); i++) {
			// Recursion depth follows the nesting of subDefList, and each child is fully built
			// before it is attached to its parent.
			po.addSubDef(toBoDef(subDefs.getJSONObject(i)));
		}
		return po;
	}

	/**
	 * 空的字符串与数字输出为 null，而非 json-lib 默认的 "" 与 0
	 */
	@Override
	public String load(BoDefPo po) {
		JsonConfig config = new JsonConfig();
		config.registerDefaultValueProcessor(String.class, type -> JSONNull.getInstance());
		config.registerDefaultValueProcessor(Integer.class, type -> JSONNull.getInstance());
		// The config governs the whole bean graph, so nested attributes and sub-definitions get
		// the same null handling as the root.
		return JSONObject.fromObject(po, config).toString();
	}
}
