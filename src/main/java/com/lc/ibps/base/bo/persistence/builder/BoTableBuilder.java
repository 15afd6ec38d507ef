/*
 * Builds business-table objects from JSON text and indexes a table tree by definition code.
 * buildFromDB reads the com.lc.ibps.form.build.jackson property and parses the text with
 * JacksonUtil. It then passes only the first array element to the BoTableStrategy for the matching
 * data format. buildTableMap walks the result depth-first through buildSubTableMap, putting every
 * table into one map.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.strategy.BoTableStrategy;
import com.lc.ibps.base.bo.strategy.BoTableStrategyFactory;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <pre> 
 * 描述：业务表构造器类
 * </pre>
 */
public class BoTableBuilder {

	private BoTableBuilder() {
	}

	/**
	 * 从数据库转换获取模型对象
	 *
	 * @param boDefs
	 * @return
	 */
	@SuppressWarnings({ "rawtypes" })
	public static BoTablePo buildFromDB(String boDefs) {
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			List<Map> boDefAry = JacksonUtil.getDTOList(boDefs, Map.class);
			if (BeanUtils.isEmpty(boDefAry)) {
				return null;
			}
			// Later array elements are ignored; an empty array or an empty parse result returns
			// null.
			Map boDefJson = boDefAry.get(0);
			BoTableStrategy boTableStrategy = BoTableStrategyFactory.get(DataFormat.JACKSON);
			BoTablePo po = boTableStrategy.parseFromDB(JacksonUtil.toJsonString(boDefJson));
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			return po;
		} else {
			JSONArray boDefAry = JSONArray.fromObject(JacksonUtil.getDTOList(boDefs, Map.class));
			if (JsonUtil.isEmpty(boDefAry)) {
				return null;
			}
			JSONObject boDefJson = boDefAry.getJSONObject(0);
			BoTableStrategy boTableStrategy = BoTableStrategyFactory.get(DataFormat.JSON);
			BoTablePo po = boTableStrategy.parseFromDB(boDefJson.toString());
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			return po;
		}
	}

	/**
	 * 从实体或子表中构造表Map
	 *
	 * @param boTable
	 * @return
	 */
	public static Map<String, BoTablePo> buildTableMap(BoTablePo boTable) {
		Map<String, BoTablePo> tableMap = new HashMap<String, BoTablePo>();
		// The root goes in first, so a sub table with the same defCode replaces it; for any
		// repeated code, the last table visited wins.
		tableMap.put(boTable.getDefCode(), boTable);
		buildSubTableMap(tableMap, boTable);
		return tableMap;
	}

	/**
	 * 构造子表Map
	 *
	 * @param tableMap
	 * @param boTable
	 */
	private static void buildSubTableMap(Map<String, BoTablePo> tableMap, BoTablePo boTable) {
		List<BoTablePo> subTableList = boTable.getSubTableList();
		// A null or empty sub-table list ends the recursion for this branch.
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		for (BoTablePo subBoTable : subTableList) {
			// Each sub table is stored before its own children are visited; for example, root R
			// with child C and grandchild G is put in the order R, C, G.
			tableMap.put(subBoTable.getDefCode(), subBoTable);
			buildSubTableMap(tableMap, subBoTable);
		}
	}
}
