/*
 * A business object record held as a definition plus its data as a JSON string keyed by attribute
 * codes, with child rows as arrays under the child code. The accessors parse the string again on
 * each call, and set rewrites the whole string, so no parsed copy is kept between calls. Tenant,
 * user, IP, version and data status travel with the record as plain fields.
 */
package com.lc.ibps.base.bo.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.JacksonUtil;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 数据对象：业务对象定义及其数据。数据为以属性编码为键的 JSON 对象，子对象的行以子对象编码为键存为数组。
 */
public class DataObjectModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String defId;
	private BoDefPo boDef;
	/**
	 * Starts as an empty JSON object, so the accessors work before any data is set.
	 */
	private String data = "{}";
	private String formOptions;
	private String tenantId;
	private String curUserId;
	private String optIp;
	/**
	 * version and pageVersion are plain ints and default to 0.
	 */
	private int version;
	private int pageVersion;
	private String dataStatus;
	private Date createTime;

	/**
	 * @return {业务对象编码: 数据(可修改的Map)}
	 */
	public Map<String, Object> instData2Map() {
		// Returns a fresh map on each call; editing it does not change data. boDef must be set, or
		// getCode fails.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(boDef.getCode(), JacksonUtil.toMap(data));
		return map;
	}

	/**
	 * 按路径取值，首段为业务对象编码，如 "order.id"
	 */
	@SuppressWarnings("rawtypes")
	public String getString(String path) {
		// The walk starts at the map keyed by the definition code; for "order.name", it reads
		// map["order"]["name"].
		Object value = instData2Map();
		for (String key : path.split("\\.")) {
			// A missing key or a non-map midway returns null; any other value is returned through
			// toString.
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map) value).get(key);
		}
		return value == null ? null : value.toString();
	}

	/**
	 * 顶层字段值（json-lib 类型，数组为 JSONArray）
	 */
	public Object get(String key) {
		// The value is parsed with json-lib rather than Jackson, and a JSON null is returned as
		// Java null.
		Object value = JSONObject.fromObject(data).get(key);
		return value instanceof JSONNull ? null : value;
	}

	public void set(String key, Object value) {
		// Each call parses the data, puts one top-level key and serialises it again.
		Map<String, Object> map = JacksonUtil.toMap(data);
		map.put(key, value);
		data = JacksonUtil.toJsonString(map);
	}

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

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPageVersion() {
		return pageVersion;
	}

	public void setPageVersion(int pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
