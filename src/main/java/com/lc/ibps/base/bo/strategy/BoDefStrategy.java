/*
 * Converts definitions between text and BoDefPo, and copies physical table and column names onto a
 * definition tree.
 */
package com.lc.ibps.base.bo.strategy;

import java.util.Map;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 业务对象定义的解析与输出策略
 */
public interface BoDefStrategy {

	BoDefPo parse(String str);

	/**
	 * 库中保存的定义与 parse 的格式相同
	 */
	default BoDefPo parseFromDB(String str) {
		return parse(str);
	}

	/**
	 * 按编码从表Map中取表：定义取表名，属性取所映射列的列名；子定义递归处理
	 */
	default void updateFromTable(BoDefPo po, Map<String, Table> tableMap) {
		// Tables are keyed by definition code. A definition with no entry keeps its names, but its
		// sub-definitions are still visited. If attribute "amount" is mapped by a column named
		// "F_AMOUNT", the attribute's fieldName becomes "F_AMOUNT", and when several columns map
		// the same code the last one wins.
		Table table = tableMap.get(po.getCode());
		if (table != null) {
			po.setTblName(table.getName());
			for (BoAttributePo attr : po.getAttrList()) {
				for (Column column : table.getColumnList()) {
					if (attr.getCode().equals(column.getAttrCode())) {
						attr.setFieldName(column.getName());
					}
				}
			}
		}
		for (BoDefPo subDef : po.getSubDefList()) {
			updateFromTable(subDef, tableMap);
		}
	}

	String load(BoDefPo po);
}
