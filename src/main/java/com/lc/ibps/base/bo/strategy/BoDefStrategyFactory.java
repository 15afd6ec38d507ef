/*
 * Hands out one shared strategy per supported format. Both are created once when the class loads
 * and are reused by every caller, so they must not keep per-call state.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.strategy.impl.JacksonBoDefStrategy;
import com.lc.ibps.base.bo.strategy.impl.JsonBoDefStrategy;

public class BoDefStrategyFactory {

	private static final BoDefStrategy JSON = new JsonBoDefStrategy();
	private static final BoDefStrategy JACKSON = new JacksonBoDefStrategy();

	private BoDefStrategyFactory() {
	}

	/**
	 * @return JSON、JACKSON 对应的策略，其他格式为 null
	 */
	public static BoDefStrategy get(DataFormat dataFormat) {
		if (dataFormat == DataFormat.JSON) {
			return JSON;
		}
		// Enum constants are compared with ==, so a null format also yields null instead of an
		// exception.
		return dataFormat == DataFormat.JACKSON ? JACKSON : null;
	}
}
