/*
 * Carries the list of definitions and their relations as the single argument BoDefIepStrategy.load
 * takes. Both lists start empty, and the getters return the live lists.
 */
package com.lc.ibps.base.bo.persistence.vo;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象定义导入导出数据：定义及其关系
 */
public class BoDefImpExpVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BoDefPo> boDefs = new ArrayList<BoDefPo>();
	private List<BoDefRelPo> boDefRelList = new ArrayList<BoDefRelPo>();

	public List<BoDefPo> getBoDefs() {
		return boDefs;
	}

	public void setBoDefs(List<BoDefPo> boDefs) {
		this.boDefs = boDefs;
	}

	public List<BoDefRelPo> getBoDefRelList() {
		return boDefRelList;
	}

	public void setBoDefRelList(List<BoDefRelPo> boDefRelList) {
		this.boDefRelList = boDefRelList;
	}

	public void addBoDef(BoDefPo boDef) {
		boDefs.add(boDef);
	}

	/**
	 * Contains relies on BoDefRelPo.equals, so a relation whose id is already present is skipped.
	 * Repeats inside relList are dropped too, because each one added is seen by the later checks.
	 * For example, three inputs with ids a, b, a add only a and b.
	 */
	public void addBoDefRelList(List<BoDefRelPo> relList) {
		for (BoDefRelPo rel : relList) {
			if (!boDefRelList.contains(rel)) {
				boDefRelList.add(rel);
			}
		}
	}

}
