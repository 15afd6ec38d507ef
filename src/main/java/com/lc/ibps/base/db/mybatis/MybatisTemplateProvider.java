/*
 * Runs SQL text built by the caller through two MyBatis statements, execute and query, under this
 * class's namespace. Each call passes the SQL and its positional parameters together in one map.
 */
package com.lc.ibps.base.db.mybatis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Component;

/**
 * 通过 MyBatis 执行拼接好的 SQL，参数按 #{param1}..#{paramN} 绑定
 */
@Component
public class MybatisTemplateProvider {

	/**
	 * The mapper XML must declare execute and query under this class's fully qualified name.
	 */
	private static final String NAMESPACE = MybatisTemplateProvider.class.getName();

	@Resource
	private SqlSessionTemplate sqlSessionTemplate;

	/**
	 * 每条 SQL 按其每组参数各执行一次
	 */
	public void execute(Map<String, List<Object[]>> sqls) {
		// The map's iteration order sets the order in which statements run; a LinkedHashMap keeps
		// insertion order, while a HashMap does not.
		for (Map.Entry<String, List<Object[]>> entry : sqls.entrySet()) {
			for (Object[] params : entry.getValue()) {
				// Runs one update per parameter array, so an SQL entry with an empty list never
				// runs.
				sqlSessionTemplate.update(NAMESPACE + ".execute", toParamMap(entry.getKey(), params));
			}
		}
	}

	public List<Map<String, Object>> queryForList(String sql, Object... params) {
		return sqlSessionTemplate.selectList(NAMESPACE + ".query", toParamMap(sql, params));
	}

	private Map<String, Object> toParamMap(String sql, Object[] params) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sql", sql);
		for (int i = 0; i < params.length; i++) {
			// Keys start at 1: params {a, b} become param1=a and param2=b, alongside the key sql.
			map.put("param" + (i + 1), params[i]);
		}
		return map;
	}
}
