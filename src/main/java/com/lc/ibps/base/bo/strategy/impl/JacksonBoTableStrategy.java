/*
 * Parses BoTablePo from JSON with a shared Jackson ObjectMapper. Any parse error is reported as a
 * BoBaseException carrying Jackson's message.
 */
package com.lc.ibps.base.bo.strategy.impl;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.strategy.BoTableStrategy;

/**
 * Jackson 解析的物理表定义
 */
public class JacksonBoTableStrategy implements BoTableStrategy {

	/**
	 * Unknown properties are skipped, so JSON with fields that BoTablePo lacks still loads, and
	 * only the known fields are set.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public BoTablePo parseFromDB(String str) {
		try {
			return MAPPER.readValue(str, BoTablePo.class);
		} catch (IOException e) {
			throw new BoBaseException("物理表定义解析失败：" + e.getMessage());
		}
	}
}
