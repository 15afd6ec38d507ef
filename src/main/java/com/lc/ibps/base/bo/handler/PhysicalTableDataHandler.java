/*
 * Builds the SQL for writing one business object record to its physical tables: the main table row
 * and the rows of each child table. genSqlMap takes the record's data from instDataMap under the
 * table's def code and maps each column to the value stored under that column's attribute code. It
 * then returns SqlMapVo statements in the order they must run. An add inserts the main row and
 * then each child row. An update rewrites the main row, deletes all child rows by foreign key and
 * inserts them again. A delete removes the child rows before the main row. A logical delete only
 * marks the main row. A per-thread flag chooses between MyBatis #{paramN} and JDBC ? placeholders,
 * so set and remove must bracket the calls made on the same thread.
 */
package com.lc.ibps.base.bo.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;

/**
 * 按物理表生成数据对象的增、改、删SQL
 */
@Component
public class PhysicalTableDataHandler {

	/** 逻辑删除的数据状态 */
	public static final String DATA_STATUS_DELETED = "deleted";

	/**
	 * Null or false means "?"; the value stays on the thread until removeMybatisNamedParamter is
	 * called.
	 */
	private static final ThreadLocal<Boolean> MYBATIS_NAMED_PARAMETER = new ThreadLocal<Boolean>();

	/**
	 * 当前线程生成 MyBatis 命名参数（#{param1}），否则生成 ?
	 */
	public void setMybatisNamedParamter() {
		MYBATIS_NAMED_PARAMETER.set(Boolean.TRUE);
	}

	public void removeMybatisNamedParamter() {
		MYBATIS_NAMED_PARAMETER.remove();
	}

	/**
	 * @param action "add"、"upd"、"del"、"del_logic"
	 * @param extAttr tenantId、userId、ip、version、dataStatus
	 */
	@SuppressWarnings("unchecked")
	public List<SqlMapVo> genSqlMap(BoTablePo table, Map<String, Object> instDataMap, String action, Map<String, Object> extAttr) {
		// Statements are added in execution order; a caller running them in list order keeps the
		// parent row alive while its child rows are written.
		List<SqlMapVo> sqlMaps = new ArrayList<SqlMapVo>();
		// The row map is changed in place, because generated keys are written into it, so the
		// caller sees them.
		Map<String, Object> data = (Map<String, Object>) instDataMap.get(table.getDefCode());
		String keyName = keyName(table);
		Object keyValue = data.get(keyName);
		String key = keyValue == null ? null : keyValue.toString();
		// Only an add with a missing or blank key gets a new id; it is stored back under the key
		// attribute so the child rows below use it as their foreign key.
		if ("add".equals(action) && StringUtil.isBlank(key)) {
			key = UniqueIdUtil.getId();
			data.put(keyName, key);
		}
		Object version = extAttr.get("version");
		// Each write stores the given version plus one: no version gives 1 and version 3 gives 4;
		// a non-Integer version fails the cast.
		int newVersion = (version == null ? 0 : (Integer) version) + 1;
		if ("add".equals(action)) {
			List<String> columns = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			columnValues(table, data, columns, values);
			// Audit columns go after the mapped columns, and their values are added in the same
			// positions.
			addAll(columns, values, new String[] { "TENANT_ID_", "CREATE_BY_", "IP_", "VERSION_", "DATA_STATUS_" },
					extAttr.get("tenantId"), extAttr.get("userId"), extAttr.get("ip"), newVersion, extAttr.get("dataStatus"));
			sqlMaps.add(sqlMap(insert(table.getName(), columns), values, key, true));
			addSubRows(sqlMaps, table, data, key);
		} else if ("upd".equals(action)) {
			List<String> columns = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			columnValues(table, data, columns, values);
			// The key is taken out of SET and appended last for WHERE; for columns [ID_, NAME_],
			// SET binds NAME_, UPDATE_BY_, IP_ and VERSION_ as params 1 to 4, and ID_ binds as
			// param 5.
			int pkIndex = columns.indexOf(table.getPkColumn());
			columns.remove(pkIndex);
			values.remove(pkIndex);
			addAll(columns, values, new String[] { "UPDATE_BY_", "IP_", "VERSION_" }, extAttr.get("userId"), extAttr.get("ip"), newVersion);
			values.add(key);
			sqlMaps.add(sqlMap(update(table.getName(), columns, table.getPkColumn()), values, key, true));
			// Child rows are replaced wholesale: every row with this parent key is deleted, then
			// the rows now in data are inserted.
			deleteSubRows(sqlMaps, table, key);
			addSubRows(sqlMaps, table, data, key);
		} else if ("del".equals(action)) {
			// Child rows are deleted before the main row.
			deleteSubRows(sqlMaps, table, key);
			sqlMaps.add(sqlMap("DELETE FROM " + table.getName() + " WHERE " + table.getPkColumn() + " = " + param(1), Collections.<Object>singletonList(key), key, true));
		} else if ("del_logic".equals(action)) {
			// A logical delete only sets DATA_STATUS_ to "deleted" and UPDATE_BY_ on the main row;
			// child rows are left as they are.
			sqlMaps.add(sqlMap(update(table.getName(), Arrays.asList("DATA_STATUS_", "UPDATE_BY_"), table.getPkColumn()),
					Arrays.<Object>asList(DATA_STATUS_DELETED, extAttr.get("userId"), key), key, true));
		}
		return sqlMaps;
	}

	/**
	 * 主键所映射的属性编码，主键列未映射属性时为列名本身
	 */
	private String keyName(BoTablePo table) {
		// The match ignores case; the result is the attribute code of the primary key column.
		for (Column column : table.getColumnList()) {
			if (column.getName().equalsIgnoreCase(table.getPkColumn())) {
				return column.getAttrCode();
			}
		}
		// When no column matches the primary key, the column name itself is used as the data key.
		return table.getPkColumn();
	}

	/**
	 * 映射列及其值；主键列未映射属性时补上
	 */
	private void columnValues(BoTablePo table, Map<String, Object> data, List<String> columns, List<Object> values) {
		// Every column is emitted in list order, and an attribute absent from data gives a null
		// value.
		for (Column column : table.getColumnList()) {
			columns.add(column.getName());
			values.add(data.get(column.getAttrCode()));
		}
		// The primary key value is then read from data under the column name.
		if (!columns.contains(table.getPkColumn())) {
			columns.add(table.getPkColumn());
			values.add(data.get(table.getPkColumn()));
		}
	}

	/**
	 * Names and params pair by position, so both must have the same count.
	 */
	private void addAll(List<String> columns, List<Object> values, String[] names, Object... params) {
		Collections.addAll(columns, names);
		Collections.addAll(values, params);
	}

	@SuppressWarnings("unchecked")
	private void addSubRows(List<SqlMapVo> sqlMaps, BoTablePo table, Map<String, Object> data, String key) {
		for (BoTablePo subTable : table.getSubTableList()) {
			Object rows = data.get(subTable.getDefCode());
			// A child table with no entry in data, or with a non-list entry, gets no inserts.
			if (!(rows instanceof List)) {
				continue;
			}
			String subKeyName = keyName(subTable);
			for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
				Object subKey = row.get(subKeyName);
				// Child rows with a null or blank key get a new id, written into the row map.
				if (subKey == null || StringUtil.isBlank(subKey.toString())) {
					row.put(subKeyName, UniqueIdUtil.getId());
				}
				List<String> columns = new ArrayList<String>();
				List<Object> values = new ArrayList<Object>();
				columnValues(subTable, row, columns, values);
				// The foreign key column is overwritten with the parent key when mapped and
				// appended when not, so every child row points at this parent.
				int fkIndex = columns.indexOf(subTable.getFk());
				if (fkIndex >= 0) {
					values.set(fkIndex, key);
				} else {
					columns.add(subTable.getFk());
					values.add(key);
				}
				// Child statements carry the parent key as mainKey and main=false.
				sqlMaps.add(sqlMap(insert(subTable.getName(), columns), values, key, false));
			}
		}
	}

	private void deleteSubRows(List<SqlMapVo> sqlMaps, BoTablePo table, String key) {
		for (BoTablePo subTable : table.getSubTableList()) {
			// One delete per child table, each bound to the parent key.
			sqlMaps.add(sqlMap("DELETE FROM " + subTable.getName() + " WHERE " + subTable.getFk() + " = " + param(1), Collections.<Object>singletonList(key), key, false));
		}
	}

	private String insert(String tableName, List<String> columns) {
		StringBuilder placeholders = new StringBuilder();
		// Placeholders are numbered from 1; three columns give "?, ?, ?" or "#{param1}, #{param2},
		// #{param3}".
		for (int i = 1; i <= columns.size(); i++) {
			placeholders.append(i > 1 ? ", " : "").append(param(i));
		}
		return "INSERT INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES (" + placeholders + ")";
	}

	private String update(String tableName, List<String> columns, String pkColumn) {
		StringBuilder sets = new StringBuilder();
		for (int i = 1; i <= columns.size(); i++) {
			sets.append(i > 1 ? ", " : "").append(columns.get(i - 1)).append(" = ").append(param(i));
		}
		// The WHERE parameter is numbered one past the SET columns, which matches the key appended
		// last to the values.
		return "UPDATE " + tableName + " SET " + sets + " WHERE " + pkColumn + " = " + param(columns.size() + 1);
	}

	private String param(int index) {
		return Boolean.TRUE.equals(MYBATIS_NAMED_PARAMETER.get()) ? "#{param" + index + "}" : "?";
	}

	private SqlMapVo sqlMap(String sql, List<Object> values, String key, boolean main) {
		SqlMapVo sqlMap = new SqlMapVo();
		sqlMap.setSql(sql);
		// Each statement gets a single array of bind values.
		sqlMap.getParams().add(values.toArray());
		sqlMap.setMainKey(key);
		sqlMap.setMain(main);
		return sqlMap;
	}
}
