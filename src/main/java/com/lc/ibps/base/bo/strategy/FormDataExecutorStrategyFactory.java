/*
 * Returns one shared FormDataExecutorStrategy, built once when the class loads.
 */
package com.lc.ibps.base.bo.strategy;

public class FormDataExecutorStrategyFactory {

	private static final FormDataExecutorStrategy STRATEGY = new FormDataExecutorStrategy();

	private FormDataExecutorStrategyFactory() {
	}

	public static FormDataExecutorStrategy get() {
		return STRATEGY;
	}
}
