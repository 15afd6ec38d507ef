/*
 * Builds business-model definitions from JSON text and derives views of them. Each parse or update
 * path reads the property com.lc.ibps.form.build.jackson, which defaults to false. It then hands
 * the work to the BoDefStrategy that BoDefStrategyFactory returns for the JACKSON or JSON data
 * format. The build methods parse only the first object of a JSON array and then set the caller's
 * save type on the result. buildList adds version counts from BoDefRepository, and buildBoTree
 * flattens a definition and its sub-definitions into a list of tree nodes.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.TreeVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <p>Description: 业务模型构造器</p>
 *
 *
 */
public class BoDefBuilder {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private BoDefBuilder() {
	}

	/**
	 * 转换获取模型对象
	 *
	 * @param boDefs
	 * @return
	 */
	public static BoDefPo build(String boDefs, String saveType) {
		// Both branches parse the text with JacksonUtil first; the flag only picks which strategy
		// and JSON object type carry the first element onward.
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			List<Map> boDefAry = JacksonUtil.getDTOList(boDefs, Map.class);
			if (BeanUtils.isEmpty(boDefAry)) {
				return null;
			}
			// Only the first array element is used: for input [{A},{B}] the definition comes from
			// A and B is ignored.
			Map<String, Object> boDefJson = boDefAry.get(0);
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JACKSON);
			// The element is turned back into a string because the strategy's parse takes text,
			// not a map.
			BoDefPo po = boDefStrategy.parse(JacksonUtil.toJsonString(boDefJson));
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			// The save type is set after parsing, so the strategy never sees it; a null or empty
			// parse result has already returned null.
			po.setSaveType(saveType);
			return po;
		} else {
			// The list parsed by Jackson is wrapped as a net.sf.json JSONArray, so the JSON
			// strategy gets the same first element in that library's string form.
			JSONArray boDefAry = JSONArray.fromObject(JacksonUtil.getDTOList(boDefs, Map.class));
			if (JsonUtil.isEmpty(boDefAry)) {
				return null;
			}
			JSONObject boDefJson = boDefAry.getJSONObject(0);
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
			BoDefPo po = boDefStrategy.parse(boDefJson.toString());
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			po.setSaveType(saveType);
			return po;
		}
	}

	/**
	 * 从数据库转换获取模型对象
	 *
	 * @param boDefs
	 * @return
	 */
	public static BoDefPo buildFromDB(String boDefs, String saveType) {
		// Same flow as build, but the first element goes to the strategy's parseFromDB instead of
		// parse.
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			List<Map> boDefAry = JacksonUtil.getDTOList(boDefs, Map.class);
			if (BeanUtils.isEmpty(boDefAry)) {
				return null;
			}
			Map<String, Object> boDefJson = boDefAry.get(0);
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JACKSON);
			BoDefPo po = boDefStrategy.parseFromDB(JacksonUtil.toJsonString(boDefJson));
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			po.setSaveType(saveType);
			return po;
		} else {
			JSONArray boDefAry = JSONArray.fromObject(JacksonUtil.getDTOList(boDefs, Map.class));
			if (JsonUtil.isEmpty(boDefAry)) {
				return null;
			}
			JSONObject boDefJson = boDefAry.getJSONObject(0);
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
			BoDefPo po = boDefStrategy.parseFromDB(boDefJson.toString());
			if (BeanUtils.isEmpty(po)) {
				return null;
			}
			po.setSaveType(saveType);
			return po;
		}
	}

	public static void updateFromTable(BoDefPo po, Map<String, Table> tableMap) {
		// A null or empty definition or table map returns at once, before any strategy is looked
		// up.
		if (BeanUtils.isEmpty(po) || BeanUtils.isEmpty(tableMap)) {
			return;
		}
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JACKSON);
			boDefStrategy.updateFromTable(po, tableMap);
		} else {
			BoDefStrategy boDefStrategy = BoDefStrategyFactory.get(DataFormat.JSON);
			boDefStrategy.updateFromTable(po, tableMap);
		}
	}

	/**
	 * BO定义列表增加版本数量显示
	 * @param boDefList
	 * @return 
	 */
	public static List<BoDefPo> buildList(List<BoDefPo> boDefList) {
		// The given list is updated in place and returned, with one getVersionCountCode query per
		// entry, keyed by the entry's code.
		BoDefRepository boDefRepository = AppUtil.getBean(BoDefRepository.class);
		for (BoDefPo boDef : boDefList) {
			boDef.setVersionCount(boDefRepository.getVersionCountCode(boDef.getCode()));
		}
		return boDefList;
	}

	/**
	 * 构造BO树结构
	 * @param po
	 * @param parentId
	 * @return
	 */
	public static List<TreeVo> buildBoTree(BoDefPo po, String parentId) {
		List<TreeVo> list = new ArrayList<TreeVo>();
		if (BeanUtils.isEmpty(po)) {
			return list;
		}
		// Only parentId "0" marks the top-level table; recursive calls pass the parent's id, so
		// nested levels are labelled subTable and subField.
		boolean isMain = "0".equals(parentId);

		list.add(new TreeVo(po.getId(), po.getName(), po.getCode(), parentId, "table", isMain ? "table" : "subTable", po.getCode(), "ibps-icon ibps-icon-table"));
		for (BoAttributePo attr : po.getAttrList()) {
			// Each field node takes the table's id as its parent and builds its icon from the data
			// type; for example, type varchar gives ibps-icon ibps-icon-varchar.
			list.add(new TreeVo(attr.getId(), attr.getName(), attr.getCode(), po.getId(), attr.getDataType(), isMain ? "field" : "subField",po.getCode(), "ibps-icon ibps-icon-" + attr.getDataType(), attr.getFormat()));
		}

		// Sub-definitions are walked whether or not the table has attributes; the result is a
		// flat, depth-first list with each table before its fields and children.
		for (BoDefPo boDef : po.getSubDefList()) {
			list.addAll(buildBoTree(boDef, po.getId()));
		}
		return list;
	}

}
