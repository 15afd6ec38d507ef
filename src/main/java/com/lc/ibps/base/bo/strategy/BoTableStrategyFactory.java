/*
 * Returns one shared table parser per format. Each is built once when the class loads, so the same
 * instance serves every caller.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.strategy.impl.JacksonBoTableStrategy;
import com.lc.ibps.base.bo.strategy.impl.JsonBoTableStrategy;

public class BoTableStrategyFactory {

	private static final BoTableStrategy JSON = new JsonBoTableStrategy();
	private static final BoTableStrategy JACKSON = new JacksonBoTableStrategy();

	private BoTableStrategyFactory() {
	}

	/**
	 * @return JSON、JACKSON 对应的策略，其他格式为 null
	 */
	public static BoTableStrategy get(DataFormat dataFormat) {
		if (dataFormat == DataFormat.JSON) {
			return JSON;
		}
		// Enum constants are compared with ==, so null or an unlisted format yields null instead
		// of an exception.
		return dataFormat == DataFormat.JACKSON ? JACKSON : null;
	}
}
